/*
 * Query keyed by workId and operationType, written as a two-key JSON object under type
 * "queryIptv". No attachments are carried.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class QueryIptvRequest  implements IRequest {
	
	/**
	 * workId starts at -1 and operationType at 1, and both are always serialized, so an unset
	 * request sends {"workId":-1,"operationType":1}.
	 */
	private long workId = -1;
	private int operationType = 1;
	
	/**
	 * Fields keep their defaults until the setters are called.
	 */
	public QueryIptvRequest(){
		
	}
	
	@Override
	public boolean hasAttachment() {
		return false;
	}

	@Override
	public ArrayList<byte[]> getAttachmentList() {
		return null;
	}

	@Override
	public String getType() {
		return "queryIptv";
	}

	/**
	 * @return the workId
	 */
	public long getWorkId() {
		return workId;
	}

	/**
	 * @param workId the workId to set
	 */
	public void setWorkId(long workId) {
		this.workId = workId;
	}

	/**
	 * @return the operationType
	 */
	public int getOperationType() {
		return operationType;
	}

	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	
	@Override
	public String toString(){
	
		final JSONStringer jsonText = new JSONStringer();
		
		try {
			jsonText.object();
		
			jsonText.key("workId");
	        jsonText.value(this.workId);
	        
	        jsonText.key("operationType");
	        jsonText.value(this.operationType);
	        
	        jsonText.endObject();
		} catch (JSONException e) {
			// On failure, the text built so far is returned instead of the exception.
			return jsonText.toString();
		}
		
		return jsonText.toString();
	
	}

}
