/*
 * Parses an operation result from JSON into a success flag, message, work id and operation type,
 * on top of type and sequence. A missing key stops parsing silently, and the fields not yet read
 * keep their defaults.
 */
package com.belletia.bean.response;

import org.json.JSONObject;

public class OperationResponse extends AbstractResponse{
	/**
	 * The overriding setType writes here and getType reads here, so this class keeps the type
	 * itself rather than passing it to the base setter.
	 */
	private String type = null;
	private boolean successFlag = false;
	private String retMessage = null;
	private long workId = -1;
	private int operationType = 1;
	
	public boolean isSuccessFlag() {
		return successFlag;
	}
	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}
	public String getRetMessage() {
		return retMessage;
	}
	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}
    public String getType() {
		return type;
	}
    
	public long getWorkId() {
		return workId;
	}
	public void setWorkId(long workId) {
		this.workId = workId;
	}
	public int getOperationType() {
		return operationType;
	}
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public static OperationResponse fromString(String strJson){
		OperationResponse response = null;
		try{
			response = new OperationResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			// workId is read before sequence, so a reply without workId leaves both unset, and
			// operationType keeps its default of 1.
			response.setWorkId(jsonObject.getLong("workId"));				
			response.setSequence(jsonObject.getInt("sequence"));				
			response.setSuccessFlag(jsonObject.getBoolean("successFlag"));
			response.setRetMessage(jsonObject.getString("retMessage"));	
			response.setOperationType(jsonObject.getInt("operationType"));
		}catch(Exception e){
		}
		return response;
	}
	@Override
	public void setType(String type) {
		this.type = type;
	}
}
