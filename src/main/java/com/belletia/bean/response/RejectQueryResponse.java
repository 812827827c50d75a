/*
 * Parses the answer to a reject query from JSON into the work id, linked and coordinating work
 * ids, an allow flag with its refusal text, a wait marker, the adsl and pstn order ids and an
 * error code. fromString treats every key as required, so one absent key ends parsing. No error is
 * reported, and the later fields keep their defaults. getType returns the constant "rejectQuery",
 * not the parsed type.
 */
package com.belletia.bean.response;

import org.json.JSONObject;

public class RejectQueryResponse extends AbstractResponse {
	private long workId;
	private String relaWorkId;//关联工单id
	private String coorWrokId;//协同工单id
	/**
	 * Read with getInt, so the JSON value must be numeric; it stays 0 until parsed.
	 */
	private int isAllowFlag;
	private String noAllowDesc;//不允许起单原因的描述
	/**
	 * A string, unlike isAllowFlag, because fromString reads it with getString.
	 */
	private String isWait;
	private String relaWordIdforAdsl;//adsl工单id
	private String relaWordIdforPstn;//pstn工单id
	private String errorReasonCode;//错误代码
	/**
	 * Starts at 1, not 0, so a parse that stops before "operationType" still reports 1.
	 */
	private int operationType = 1;
	
	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	
	public String getRelaWorkId() {
		return relaWorkId;
	}

	public void setRelaWorkId(String relaWorkId) {
		this.relaWorkId = relaWorkId;
	}

	public String getCoorWrokId() {
		return coorWrokId;
	}

	public void setCoorWrokId(String coorWrokId) {
		this.coorWrokId = coorWrokId;
	}

	public int getIsAllowFlag() {
		return isAllowFlag;
	}

	public void setIsAllowFlag(int isAllowFlag) {
		this.isAllowFlag = isAllowFlag;
	}

	public String getNoAllowDesc() {
		return noAllowDesc;
	}

	public void setNoAllowDesc(String noAllowDesc) {
		this.noAllowDesc = noAllowDesc;
	}

	
	
	
	public String getIsWait() {
		return isWait;
	}

	public void setIsWait(String isWait) {
		this.isWait = isWait;
	}

	public String getRelaWordIdforAdsl() {
		return relaWordIdforAdsl;
	}

	public void setRelaWordIdforAdsl(String relaWordIdforAdsl) {
		this.relaWordIdforAdsl = relaWordIdforAdsl;
	}

	public String getRelaWordIdforPstn() {
		return relaWordIdforPstn;
	}

	public void setRelaWordIdforPstn(String relaWordIdforPstn) {
		this.relaWordIdforPstn = relaWordIdforPstn;
	}

	
	public String getErrorReasonCode() {
		return errorReasonCode;
	}

	public void setErrorReasonCode(String errorReasonCode) {
		this.errorReasonCode = errorReasonCode;
	}

	public static RejectQueryResponse fromString(String strJson){
		RejectQueryResponse response = null;
		try{
			response = new RejectQueryResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			// workId, sequence and operationType come first, so a missing workId leaves every
			// other field at its default.
			response.setWorkId(jsonObject.getLong("workId"));				
			response.setSequence(jsonObject.getInt("sequence"));				
			response.setOperationType(jsonObject.getInt("operationType"));

			response.setRelaWorkId((jsonObject.getString("relaWorkId")));
			response.setCoorWrokId((jsonObject.getString("coorWrokId")));
			response.setIsAllowFlag((jsonObject.getInt("isAllowFlag")));
			response.setNoAllowDesc(jsonObject.getString("noAllowDesc"));
			response.setRelaWordIdforAdsl(jsonObject.getString("relaWordIdforAdsl"));
			response.setRelaWordIdforPstn(jsonObject.getString("relaWordIdforPstn"));
			response.setIsWait(jsonObject.getString("isWait"));
			response.setErrorReasonCode(jsonObject.getString("errorReasonCode"));
		}catch(Exception e){
		}
		return response;
	}

	@Override
	public String getType() {
		return "rejectQuery";
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

}
