package com.belletia.bean.request.userconfig;

import com.belletia.bean.request.IRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Saves changes to one user configuration, picked by ucId. Like AddConfigRequest it stands
 * alone, and a null string goes out as JSON null.
 */
public class EditConfigRequest implements IRequest {

	private int ucId;
	private String loginNo;
	private String password;
	private int sysId;

	/**
	 * @param ucId the ucId to set
	 */
	public void setUcId(int ucId) {
		this.ucId = ucId;
	}

	/**
	 * @param loginNo the loginNo to set
	 */
	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param sysId the sysId to set
	 */
	public void setSysId(int sysId) {
		this.sysId = sysId;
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
		return "editUc";
	}

	/**
	 * Keys come out in the order ucId, loginNo, password, sysId.
	 */
	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();

		try {
			jsonText.object();
			jsonText.key("ucId");
			jsonText.value(this.ucId);
			jsonText.key("loginNo");
			jsonText.value(this.loginNo);
			jsonText.key("password");
			jsonText.value(this.password);
			jsonText.key("sysId");
			jsonText.value(this.sysId);
			jsonText.endObject();
		} catch (JSONException e) { }

		return jsonText.toString();
	}

}
