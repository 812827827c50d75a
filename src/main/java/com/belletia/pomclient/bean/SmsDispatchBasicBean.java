/*
 * Mutable holder for the basic SMS view of one dispatch: message text, phone, a flag for whether
 * dun messages exist, and two int codes, each read and written through plain accessors.
 */
package com.belletia.pomclient.bean;

public class SmsDispatchBasicBean {
	/**
	 * Before any setter runs, the ints return -1 and the strings null, which differ from a stored
	 * 0 or empty string.
	 */
	private int dispatchId = -1;
	private String smsMsg = null;
	private String balkPhone = null;
	private boolean hasDun = false;
	private int status = -1;
	private int piaType = -1;

	public int getDispatchId() {
		return dispatchId;
	}

	public void setDispatchId(int dispatchId) {
		this.dispatchId = dispatchId;
	}

	public String getSmsMsg() {
		return smsMsg;
	}

	public void setSmsMsg(String smsMsg) {
		this.smsMsg = smsMsg;
	}

	public boolean isHasDun() {
		return hasDun;
	}

	public void setHasDun(boolean hasDun) {
		this.hasDun = hasDun;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPiaType() {
		return piaType;
	}

	public void setPiaType(int piaType) {
		this.piaType = piaType;
	}

	public String getBalkPhone() {
		return balkPhone;
	}

	public void setBalkPhone(String balkPhone) {
		this.balkPhone = balkPhone;
	}
}
