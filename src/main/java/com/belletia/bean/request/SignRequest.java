/*
 * Builds the JSON body for a sign-off request, which needs nothing beyond the base operation
 * request: toString opens an object, lets generationJson fill it and closes it.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 请求“签收”服务时使用的请求数据结构。
 */
public class SignRequest extends OperationRequest {

	public SignRequest() { }

	public SignRequest(
			int userId,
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
			// This is the object's only content; with no added keys, the body is exactly what the
			// base class writes.
			this.generationJson(jsonText);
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
		return "sign";
	}
	
}
