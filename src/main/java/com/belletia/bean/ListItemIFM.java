/*
 * List-row bean that adds IFM-specific fields to ListItem through plain getters and setters, with
 * no checks.
 */
package com.belletia.bean;

public class ListItemIFM extends ListItem {
	private String balkNo;
	private String tresult;
	/**
	 * piaType and isSpeedNoTrue are primitives that default to 0 when never set; custTypeId is an
	 * Integer and stays null until set, so unboxing it unset throws NullPointerException.
	 */
	private int piaType;
	private int isSpeedNoTrue;
	private Integer custTypeId;
	
	public String getBalkNo() {
		return balkNo;
	}
	
	public void setBalkNo(String balkNo) {
		this.balkNo = balkNo;
	}
	
	public String getTresult() {
		return tresult;
	}
	
	public void setTresult(String tresult) {
		this.tresult = tresult;
	}
	
	public int getPiaType() {
		return piaType;
	}
	
	public void setPiaType(int piaType) {
		this.piaType = piaType;
	}

	public int getIsSpeedNoTrue() {
		return isSpeedNoTrue;
	}

	public void setIsSpeedNoTrue(int isSpeedNoTrue) {
		this.isSpeedNoTrue = isSpeedNoTrue;
	}

	public Integer getCustTypeId() {
		return custTypeId;
	}

	public void setCustTypeId(Integer custTypeId) {
		this.custTypeId = custTypeId;
	}
}
