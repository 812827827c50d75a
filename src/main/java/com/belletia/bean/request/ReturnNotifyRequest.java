/*
 * Carries a notify id and a return type on top of the base operation request and writes them as
 * one JSON object. Both are ints, so an unset value is serialised as 0 rather than left out.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class ReturnNotifyRequest extends OperationRequest {

	private int notifyId;
	private int returnType;
	
	public int getNotifyId() {
		return notifyId;
	}
	
	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public ReturnNotifyRequest() { }

	public ReturnNotifyRequest(int userId,
			String loginNo,
			String password,
			long workId,
			int sysId,
			int operationType) {
		super(userId, loginNo, password, workId, sysId, operationType);
	}

	@Override
	public String toString() {
		JSONStringer jsonText = new JSONStringer();
		try {
			jsonText.object();

			// Base entries go first into the same open object, followed by the two numeric keys.
			this.generationJson(jsonText);

			jsonText.key("notifyId");
			jsonText.value(notifyId);
			jsonText.key("returnType");
			jsonText.value(returnType);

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

	@Override
	public String getType() {
		return "returnnotify";
	}

	public int getReturnType() {
		return returnType;
	}

	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}
}
