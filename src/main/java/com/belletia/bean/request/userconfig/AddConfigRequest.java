package com.belletia.bean.request.userconfig;

import com.belletia.bean.request.IRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * This stands alone rather than extending OperationRequest. loginNo, password and sysId are its
 * own fields and are written directly.
 */
public class AddConfigRequest implements IRequest {

	private String ucConfigUserId;
	private String curUserName;
	private String loginNo;
	private String password;
	private int sysId;
	/**
	 * @return the ucConfigUserId
	 */
	public String getUcConfigUserId() {
		return ucConfigUserId;
	}
	/**
	 * @param ucConfigUserId the ucConfigUserId to set
	 */
	public void setUcConfigUserId(String ucConfigUserId) {
		this.ucConfigUserId = ucConfigUserId;
	}
	/**
	 * @return the curUserName
	 */
	public String getCurUserName() {
		return curUserName;
	}
	/**
	 * @param curUserName the curUserName to set
	 */
	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}
	/**
	 * @return the loginNo
	 */
	public String getLoginNo() {
		return loginNo;
	}
	/**
	 * @param loginNo the loginNo to set
	 */
	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return the sysId
	 */
	public int getSysId() {
		return sysId;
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
		// This is null, not empty. hasAttachment() is false, so callers should not read it.
		return null;
	}

	@Override
	public String getType() {
		return "addUc";
	}
	
	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();
		
		try {
			// All five keys are always written in this order. A null string goes out as JSON null,
			// and sysId as 0 if it was never set.
			jsonText.object();
			jsonText.key("ucConfigUserId");
			jsonText.value(this.ucConfigUserId);
			jsonText.key("curUserName");
			jsonText.value(this.curUserName);
			jsonText.key("loginNo");
			jsonText.value(this.loginNo);
			jsonText.key("password");
			// The password is put into the body as it was set, with no change here.
			jsonText.value(this.password);
			jsonText.key("sysId");
			jsonText.value(this.sysId);
			jsonText.endObject();
		} catch (JSONException e) { }

		return jsonText.toString();
	}

}
