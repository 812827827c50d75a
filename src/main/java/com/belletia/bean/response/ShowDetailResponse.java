/*
 * Parses a detailed view from JSON into text blocks, a work id and status, phone and balk numbers,
 * several integer codes, a sign and a ratio. fromString fills the fields in one fixed order and
 * stops at the first key that is missing or cannot be converted. It swallows that error, so later
 * fields keep the Java defaults null, 0 or 0.0. ShowDetailSimpleResponse reads the same keys
 * except basic1, peixian and adsl.
 */
package com.belletia.bean.response;

import org.json.JSONObject;

public class ShowDetailResponse extends AbstractResponse {
	/**
	 * Each field holds the raw JSON value; nothing here checks or normalises it.
	 */
	private String basic1;
	private String basic2;
	private String peixian;
	private String adsl;
	private String dun;
	private long workId;
	private int status;
	private int crId;
	private String phone;
	private String balkNo;
	private String fBalkNo;
	private String balkPhone;
	private int piaType;
	private int isSpeedNoTrue;
	private String sign;
	/**
	 * Read with getDouble, so a JSON integer such as 2 is stored as 2.0.
	 */
	private double ratio;
	private int action;
	private int sysId;
	private int custTypeId;
	
	public String getBasic1() {
		return basic1;
	}
	public void setBasic1(String basic1) {
		this.basic1 = basic1;
	}
	public String getBasic2() {
		return basic2;
	}
	public void setBasic2(String basic2) {
		this.basic2 = basic2;
	}
	public String getPeixian() {
		return peixian;
	}
	public void setPeixian(String peixian) {
		this.peixian = peixian;
	}
	public String getAdsl() {
		return adsl;
	}
	public void setAdsl(String adsl) {
		this.adsl = adsl;
	}
	public String getDun() {
		return dun;
	}
	public void setDun(String dun) {
		this.dun = dun;
	}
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
	public int getCrId() {
		return crId;
	}
	public void setCrId(int crId) {
		this.crId = crId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getBalkNo() {
		return balkNo;
	}
	public void setBalkNo(String balkNo) {
		this.balkNo = balkNo;
	}
	public String getfBalkNo() {
		return fBalkNo;
	}
	public void setfBalkNo(String fBalkNo) {
		this.fBalkNo = fBalkNo;
	}
	public String getBalkPhone() {
		return balkPhone;
	}
	public void setBalkPhone(String balkPhone) {
		this.balkPhone = balkPhone;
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
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
	
	/**
	 * If only "sign" is missing, everything read before it is set, sign stays null, and ratio,
	 * action, sysId and custTypeId stay at 0.
	 */
	public static ShowDetailResponse fromString(String strJson){
		ShowDetailResponse response = null;
		try{
			response = new ShowDetailResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			response.setSequence(jsonObject.getInt("sequence"));
			response.setBasic1(jsonObject.getString("basic1"));
			response.setBasic2(jsonObject.getString("basic2"));
			response.setPeixian(jsonObject.getString("peixian"));
			response.setAdsl(jsonObject.getString("adsl"));
			response.setDun(jsonObject.getString("dun"));
			// workId is read with getLong, so ids beyond the int range keep their full size;
			// status and the other codes use getInt.
			response.setWorkId(jsonObject.getLong("workId"));
			response.setStatus(jsonObject.getInt("status"));
			response.setCrId(jsonObject.getInt("crId"));
			response.setPiaType(jsonObject.getInt("piaType"));
			response.setIsSpeedNoTrue(jsonObject.getInt("isSpeedNoTrue"));
			response.setPhone(jsonObject.getString("phone"));
			response.setBalkNo(jsonObject.getString("balkNo"));
			response.setfBalkNo(jsonObject.getString("fBalkNo"));
			response.setBalkPhone(jsonObject.getString("balkPhone"));
			response.setSign(jsonObject.getString("sign"));
			response.setRatio(jsonObject.getDouble("ratio"));
			response.setAction(jsonObject.getInt("action"));
			response.setSysId(jsonObject.getInt("sysId"));
			response.setCustTypeId(jsonObject.getInt("custTypeId"));
		}catch(Exception e){
		}
		return response;
	}
	/**
	 * action, sysId and custTypeId are the last keys read, so they are the first to be lost when
	 * any earlier key is absent.
	 */
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public int getSysId() {
		return sysId;
	}
	public void setSysId(int sysId) {
		this.sysId = sysId;
	}
	public int getCustTypeId() {
		return custTypeId;
	}
	public void setCustTypeId(int custTypeId) {
		this.custTypeId = custTypeId;
	}
	
}
