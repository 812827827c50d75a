/*
 * Confirmation request whose JSON body is just the six shared operation fields written by
 * OperationRequest.generationJson. It is sent under type "confirm" with no attachments.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class ConfirmRequest extends OperationRequest {

	/**
	 * The no-argument form leaves every inherited field at its OperationRequest default.
	 */
	public ConfirmRequest(){
		
	}
	
	public ConfirmRequest(int userId, String loginNo, String password, long workId, int sysId, int operationType){
		super(userId,loginNo,password,workId,sysId,operationType);
	}
	
	@Override
	public String toString() {
		
		final JSONStringer jsonText = new JSONStringer();
		
		try {
			jsonText.object();
		
			// Adds userId, loginNo, sysId, workId, password and operationType inside the object
			// opened just above.
			generationJson(jsonText);
			
			jsonText.endObject();
		} catch (JSONException e) {
			return jsonText.toString();
		}
		
		return jsonText.toString();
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
		return "confirm";
	}

}
