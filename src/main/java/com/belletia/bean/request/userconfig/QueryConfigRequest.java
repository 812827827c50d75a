/*
 * Queries user configuration entries by system id and current user name, sending both as a two-key
 * JSON object under the type "queryUc". The class has only the default constructor, so both values
 * come from the setters and otherwise stay at 0 and null.
 */
package com.belletia.bean.request.userconfig;

import com.belletia.bean.request.IRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class QueryConfigRequest implements IRequest {

	private int ucSysId;
	private String ucCurUserName;
	@Override
	public boolean hasAttachment() {
		return false;
	}

	@Override
	public ArrayList<byte[]> getAttachmentList() {
		return null;
	}

	@Override
	public String getType() {
		return "queryUc";
	}
	
	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();
		
		try {
			jsonText.object();
			jsonText.key("ucSysId");
			jsonText.value(this.ucSysId);
			jsonText.key("ucCurUserName");
			// A null ucCurUserName is passed to value as is, and the key is still written.
			jsonText.value(this.ucCurUserName);
			jsonText.endObject();
		} catch (JSONException e) { }

		return jsonText.toString();
	}
	/**
	 * @return the ucSysId
	 */
	public int getUcSysId() {
		return ucSysId;
	}
	/**
	 * @param ucSysId the ucSysId to set
	 */
	public void setUcSysId(int ucSysId) {
		this.ucSysId = ucSysId;
	}
	/**
	 * @return the ucCurUserName
	 */
	public String getUcCurUserName() {
		return ucCurUserName;
	}
	/**
	 * @param ucCurUserName the ucCurUserName to set
	 */
	public void setUcCurUserName(String ucCurUserName) {
		this.ucCurUserName = ucCurUserName;
	}

}
