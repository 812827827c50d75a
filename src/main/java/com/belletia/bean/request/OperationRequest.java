package com.belletia.bean.request;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Base for requests that carry userId, loginNo, password, workId, sysId and operationType. The ids
 * default to -1 and operationType defaults to 1.
 */
public abstract class OperationRequest implements IRequest {
	
	private int userId = -1;
	private String loginNo = null;
	private String password = null;
	private long workId = -1;
	private int sysId = -1;
	private int operationType = 1;
	
	public OperationRequest(){
		
	}
	
	/**
	 * Argument order (userId, loginNo, password, workId, sysId, operationType) differs from the
	 * key order written by generationJson. Callers must follow this order, not the JSON order.
	 */
	public OperationRequest(int userId, String loginNo, String password, long workId, int sysId, int operationType){
		this.userId = userId;
		this.loginNo = loginNo;
		this.workId = workId;
		this.sysId = sysId;
		this.password = password;
		this.operationType = operationType;
	}
	
	/**
	 * Writes keys only. The caller must open an object before this call and close it after, and
	 * must not write these six keys again. The password is part of every subclass body.
	 */
	public void generationJson(JSONStringer jsonText) throws JSONException {
		
		jsonText.key("userId");
		jsonText.value(this.userId);
		
		jsonText.key("loginNo");
		jsonText.value(this.loginNo);
		
		jsonText.key("sysId");
		jsonText.value(this.sysId);
		
		jsonText.key("workId");
		jsonText.value(this.workId);
		
		jsonText.key("password");
		jsonText.value(password);
		
		jsonText.key("operationType");
		jsonText.value(operationType);
	}

	/**
	 * @return the sysId
	 */
	public int getSysId() {
		return sysId;
	}

	/**
	 * @param sysId the sysId to set
	 */
	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @return the loginNo
	 */
	public String getLoginNo() {
		return loginNo;
	}

	/**
	 * @param loginNo the loginNo to set
	 */
	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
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
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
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

}
