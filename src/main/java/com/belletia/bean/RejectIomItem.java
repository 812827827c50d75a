/*
 * Carries the fields of an IOM rejection and writes them as seven key/value pairs into a
 * caller-supplied JSONStringer. Callers fill it through the setters, then call generationJson
 * while an object is open on the stringer.
 */
package com.belletia.bean;

import org.json.JSONException;
import org.json.JSONStringer;

public class RejectIomItem {
	/**
	 * A primitive long, so an item whose id was never set serialises as 0, not null.
	 */
	private long workId;
	private String errorReasonCode;
	private String hasResCond; //资源情况
	private String adslNetType; //宽带网类型
	private String pstnNetType; //窄带网类型
	private String exchId;    //局向
	private String remark;  //备注

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getErrorReasonCode() {
		return errorReasonCode;
	}

	public void setErrorReasonCode(String errorReasonCode) {
		this.errorReasonCode = errorReasonCode;
	}

	public String getHasResCond() {
		return hasResCond;
	}

	public void setHasResCond(String hasResCond) {
		this.hasResCond = hasResCond;
	}

	public String getAdslNetType() {
		return adslNetType;
	}

	public void setAdslNetType(String adslNetType) {
		this.adslNetType = adslNetType;
	}

	public String getPstnNetType() {
		return pstnNetType;
	}

	public void setPstnNetType(String pstnNetType) {
		this.pstnNetType = pstnNetType;
	}

	public String getExchId() {
		return exchId;
	}

	public void setExchId(String exchId) {
		this.exchId = exchId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Writes the seven pairs in a fixed order, starting with workId and ending with remark, into
	 * the object the caller has already opened; it neither opens nor closes one, so the caller
	 * must call endObject() afterwards. workId is written as a JSON number, and any String field
	 * left unset is written as JSON null.
	 */
	public void generationJson(JSONStringer jsonText) throws JSONException {
        
        jsonText.key("workId");
        jsonText.value(workId);
        jsonText.key("errorReasonCode");
        jsonText.value(errorReasonCode);
        jsonText.key("hasResCond");
        jsonText.value(hasResCond);
        jsonText.key("adslNetType");
        jsonText.value(adslNetType);
        jsonText.key("pstnNetType");
        jsonText.value(pstnNetType);
        jsonText.key("exchId");
        jsonText.value(exchId);
        jsonText.key("remark");
        jsonText.value(remark);
	}
}
