/*
 * Requests a version check; it has no fields, so toString yields an empty JSON object and getType
 * reports "checkVersion".
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class VersionRequest implements IRequest {

	/**
	 * Returns "version", a different string from the "checkVersion" that getType gives.
	 */
	public String getRequestType() {
		return "version";
	}

	@Override
	public String getType() {
		return "checkVersion";
	}

	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();
		
		try {
			jsonText.object();
			jsonText.endObject();
		} catch (JSONException e) { }
		
		return jsonText.toString();
	}

	@Override
	public boolean hasAttachment() {
		return false;
	}

	@Override
	public ArrayList<byte[]> getAttachmentList() {
		return null;
	}

}
