package com.belletia.bean.response;

import org.json.JSONObject;

/**
 * Reply to checkVersion. The versions stay strings here; the caller parses them as integers.
 */
public class VersionResponse extends AbstractResponse {
	private String curVersion = null;
	private String minVersion = null;

	public String getCurVersion() {
		return curVersion;
	}

	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	/**
	 * Reads type, sequence, curVersion and minVersion in that order. The first missing key stops
	 * parsing; the instance is still returned.
	 */
	public static VersionResponse fromString(String strJson) {
		VersionResponse response = null;
		try {
			response = new VersionResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			response.setSequence(jsonObject.getInt("sequence"));
			response.setCurVersion(jsonObject.getString("curVersion"));
			response.setMinVersion(jsonObject.getString("minVersion"));
		} catch (Exception e) {
		}
		return response;
	}
}
