/*
 * A mutable bean for one work-order row: each field has a plain getter and setter, and nothing
 * here checks, converts or copies values, so whatever a caller sets is returned as is.
 */
package com.belletia.bean;

/**
 * Fields shared by the IFM and IOM list rows. ratio is a Double and stays null until set.
 */
public class ListItem {
	/**
	 * A long, unlike the int ids elsewhere in this class; the primitive fields read 0 until set.
	 */
	private long workId;
	private int status;
	private String address;
	private String custName;
	private String custPhone;
	/**
	 * Kept apart from custPhone, and no code here links or derives the two.
	 */
	private String phoneNumber;
	/**
	 * Held as text; nothing here parses it as a date.
	 */
	private String deadline;
	private String rtime;
	private int overFlag;
	/**
	 * Boxed, so unboxing an unset ratio into a double throws NullPointerException.
	 */
	private Double ratio;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	/**
	 * A comma-separated list of numbers.
	 */
	public String getCustPhone() {
		return custPhone;
	}

	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public int getOverFlag() {
		return overFlag;
	}

	public void setOverFlag(int overFlag) {
		this.overFlag = overFlag;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}
}
