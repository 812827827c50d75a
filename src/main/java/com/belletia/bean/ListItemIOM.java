/*
 * List-row bean that adds IOM-specific work-order fields to ListItem. Each accessor stores or
 * returns the value as given, with no parsing, validation or copying. Every field except sixFlag
 * is a String.
 */
package com.belletia.bean;

public class ListItemIOM extends ListItem {
	private String adslNo;

	private String actionType;

	private String busiName;

	private String nettypeNew;

	private String adslNettypeNew;

	private String rateidNew;

	private String workType;

	private String prodName;

	private String addrDescNew;

	/**
	 * Kept as the raw string received; no date parsing or format check happens here, so callers
	 * must parse it themselves and handle null or malformed text.
	 */
	private String repDate; // 预约时间

	private String applyDate;
	
	/**
	 * An Integer rather than an int, so it is null until set; code that unboxes it, for example by
	 * comparing it with ==, throws NullPointerException on an unset row.
	 */
	private Integer sixFlag; // 6号工单标识符

	public String getAdslNo() {
		return adslNo;
	}

	public void setAdslNo(String adslNo) {
		this.adslNo = adslNo;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getBusiName() {
		return busiName;
	}

	public void setBusiName(String busiName) {
		this.busiName = busiName;
	}

	public String getNettypeNew() {
		return nettypeNew;
	}

	public void setNettypeNew(String nettypeNew) {
		this.nettypeNew = nettypeNew;
	}

	public String getAdslNettypeNew() {
		return adslNettypeNew;
	}

	public void setAdslNettypeNew(String adslNettypeNew) {
		this.adslNettypeNew = adslNettypeNew;
	}

	public String getRateidNew() {
		return rateidNew;
	}

	public void setRateidNew(String rateidNew) {
		this.rateidNew = rateidNew;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getAddrDescNew() {
		return addrDescNew;
	}

	public void setAddrDescNew(String addrDescNew) {
		this.addrDescNew = addrDescNew;
	}

	public String getRepDate() {
		return repDate;
	}

	public void setRepDate(String repDate) {
		this.repDate = repDate;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public Integer getSixFlag() {
		return sixFlag;
	}

	public void setSixFlag(Integer sixFlag) {
		this.sixFlag = sixFlag;
	}
}
