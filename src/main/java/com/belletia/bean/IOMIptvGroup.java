/*
 * Holds one IPTV entry of three values and writes them as key/value pairs into a JSON text that
 * the caller is building.
 */
package com.belletia.bean;

import org.json.JSONException;
import org.json.JSONStringer;

public class IOMIptvGroup {
	private String IptvBoxId;
	private Long IptvProdId;
	private String IptvChgFlag;

	public Long getIptvProdId() {
		return IptvProdId;
	}

	public void setIptvProdId(Long iptvProdId) {
		IptvProdId = iptvProdId;
	}

	public String getIptvChgFlag() {
		return IptvChgFlag;
	}

	public void setIptvChgFlag(String iptvChgFlag) {
		IptvChgFlag = iptvChgFlag;
	}

	public String getIptvBoxId() {
		return IptvBoxId;
	}

	public void setIptvBoxId(String iptvBoxId) {
		IptvBoxId = iptvBoxId;
	}

	/**
	 * Writes only the three pairs, in the order IptvProdId, IptvChgFlag, IptvBoxId, and never
	 * opens or closes an object, so the caller must already be inside object() and must call
	 * endObject() afterwards. A field that was never set is written as JSON null.
	 */
	public void generationJson(JSONStringer jsonText) throws JSONException {

		jsonText.key("IptvProdId");
		jsonText.value(IptvProdId);
		jsonText.key("IptvChgFlag");
		jsonText.value(IptvChgFlag);
		jsonText.key("IptvBoxId");
		jsonText.value(IptvBoxId);
	}
}
