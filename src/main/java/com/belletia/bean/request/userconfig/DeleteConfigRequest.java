/*
 * Asks for one user configuration entry to be removed, identified only by its int ucId. It sends
 * that as a one-key JSON object under the type "delUc", and an unset ucId goes out as 0.
 */
package com.belletia.bean.request.userconfig;

import com.belletia.bean.request.IRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class DeleteConfigRequest implements IRequest {
	private int ucId;

	/**
	 * @return the ucId
	 */
	public int getUcId() {
		return ucId;
	}

	/**
	 * @param ucId the ucId to set
	 */
	public void setUcId(int ucId) {
		this.ucId = ucId;
	}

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
		return "delUc";
	}
	
	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();
		
		// Any JSONException is ignored, and the stringer's text at that point is returned.
		try {
			jsonText.object();
			jsonText.key("ucId");
			jsonText.value(this.ucId);
			jsonText.endObject();
		} catch (JSONException e) { }

		return jsonText.toString();
	}

}
