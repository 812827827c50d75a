/*
 * Holds one IPTV record from a mobile interface reply, filled from a JSONObject by the static
 * fromString. Parsing reads the keys one after another in a fixed order and stops at the first one
 * that fails, leaving that field and the later ones unset.
 */
package com.belletia.bean.response;

import org.json.JSONObject;

/**
 * 端对端的mobileIptv接口返回结构
 */
public class IOMMobileIptv {
	/**
	 * iptv业务id
	 */
	private long iptvProdId;
	/**
	 * iptv账号
	 */
	private String iptvNumber;
	/**
	 * iptv密码
	 */
	private String iptvPassword;
	/**
	 * iptv账号是否需要变更
	 */
	private String iptvChgFlag;
	/**
	 * iptv设备是否允许回收
	 */
	private String iptvRecycleFlag;
	/**
	 * iptv账号变更不能说明原因
	 */
	private String iptvChgText;
	/**
	 * iptv设备不能回收说明原因
	 */
	private String iptvRecycleText;
	/**
	 * 地市流水号
	 */
	private Long mosWorkSeq;
	/**
	 * 业务流水号
	 */
	private Long workId;
	/**
	 * 显示顺序
	 */
	private int sheetSeq;
	
	public long getIptvProdId() {
		return iptvProdId;
	}
	public void setIptvProdId(long iptvProdId) {
		this.iptvProdId = iptvProdId;
	}
	public String getIptvNumber() {
		return iptvNumber;
	}
	public void setIptvNumber(String iptvNumber) {
		this.iptvNumber = iptvNumber;
	}
	public String getIptvPassword() {
		return iptvPassword;
	}
	public void setIptvPassword(String iptvPassword) {
		this.iptvPassword = iptvPassword;
	}
	public String getIptvChgFlag() {
		return iptvChgFlag;
	}
	public void setIptvChgFlag(String iptvChgFlag) {
		this.iptvChgFlag = iptvChgFlag;
	}
	
	public String getIptvRecycleFlag() {
		return iptvRecycleFlag;
	}
	public void setIptvRecycleFlag(String iptvRecycleFlag) {
		this.iptvRecycleFlag = iptvRecycleFlag;
	}
	
	public String getIptvChgText() {
		return iptvChgText;
	}
	public void setIptvChgText(String iptvChgText) {
		this.iptvChgText = iptvChgText;
	}
	public String getIptvRecycleText() {
		return iptvRecycleText;
	}
	public void setIptvRecycleText(String iptvRecycleText) {
		this.iptvRecycleText = iptvRecycleText;
	}
	/**
	 * Stays null until fromString or the setter assigns it, unlike the primitive fields, which
	 * default to 0.
	 */
	public Long getMosWorkSeq() {
		return mosWorkSeq;
	}
	public void setMosWorkSeq(Long mosWorkSeq) {
		this.mosWorkSeq = mosWorkSeq;
	}
	public Long getWorkId() {
		return workId;
	}
	public void setWorkId(Long workId) {
		this.workId = workId;
	}
	
	public int getSheetSeq() {
		return sheetSeq;
	}
	public void setSheetSeq(int sheetSeq) {
		this.sheetSeq = sheetSeq;
	}
	/**
	 * Takes an already parsed JSONObject rather than a string, and sheetSeq is not read here, so
	 * it stays 0. mosWorkSeq and workId come from getLong and are boxed into Long, so after a full
	 * parse neither is null. A null jo throws inside the try and yields an object with every field
	 * at its default.
	 */
	public static IOMMobileIptv fromString(JSONObject jo) {
		IOMMobileIptv iptv = null;

		try {
			iptv = new IOMMobileIptv();
			// Read first, so a missing "mosWorkSeq" leaves every field at its default.
			iptv.setMosWorkSeq(jo.getLong("mosWorkSeq"));
			iptv.setWorkId(jo.getLong("workId"));
			iptv.setIptvProdId(jo.getLong("iptvProdId"));
			iptv.setIptvNumber(jo.getString("iptvNumber"));
			iptv.setIptvPassword(jo.getString("iptvPassword"));
			iptv.setIptvChgText(jo.getString("iptvChgText"));
			iptv.setIptvChgFlag(jo.getString("iptvChgFlag"));
			iptv.setIptvRecycleFlag(jo.getString("iptvRecycleFlag"));
			iptv.setIptvRecycleText(jo.getString("iptvRecycleText"));
		} catch (Exception e) { }

		return iptv;
	}
}
