/*
 * Plain data holder for one appointment tied to a dispatch; each getter returns exactly what its
 * setter stored, with no checks, so the times and phone number stay free-form strings and the
 * numeric fields read 0 until set.
 */
package com.belletia.pomclient.bean;

public class Appointment {
	private int id;
	/**
	 * Kept as long here, while both SMS dispatch beans hold dispatchId as int, so copying it
	 * across needs a narrowing cast.
	 */
	private long dispatchId;// 工单ID
	private String balkNo;// 单号
	private String time;// 预约接修时间
	private String balkPhone;// 预约用户电话
	private int type;// 预约类型
	private String alertTime;// 设置提醒时间
	private int sysId;// 操作的流程
	// 用于提醒处理阅读参数
	private String keyStr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDispatchId() {
		return dispatchId;
	}

	public void setDispatchId(long dispatchId) {
		this.dispatchId = dispatchId;
	}

	public String getBalkNo() {
		return balkNo;
	}

	public void setBalkNo(String balkNo) {
		this.balkNo = balkNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBalkPhone() {
		return balkPhone;
	}

	public void setBalkPhone(String balkPhone) {
		this.balkPhone = balkPhone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAlertTime() {
		return alertTime;
	}

	public void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}

	public int getSysId() {
		return sysId;
	}

	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	public String getKeyStr() {
		return keyStr;
	}

	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}
}
