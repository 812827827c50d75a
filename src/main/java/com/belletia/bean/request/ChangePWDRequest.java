/*
 * Carries a login number with the old and new password for a password change. The request is
 * tagged with type "changepwd" and serialized by toString as a flat three-key JSON object. It
 * never carries attachments.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class ChangePWDRequest  implements IRequest {

	private String loginNo;
	private String oldPWD;
	private String newPWD;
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
	 * @return the oldPWD
	 */
	public String getOldPWD() {
		return oldPWD;
	}
	/**
	 * @param oldPWD the oldPWD to set
	 */
	public void setOldPWD(String oldPWD) {
		this.oldPWD = oldPWD;
	}
	/**
	 * @return the newPWD
	 */
	public String getNewPWD() {
		return newPWD;
	}
	/**
	 * @param newPWD the newPWD to set
	 */
	public void setNewPWD(String newPWD) {
		this.newPWD = newPWD;
	}
	
	@Override
	public boolean hasAttachment() {
		return false;
	}

	@Override
	public ArrayList<byte[]> getAttachmentList() {
		// No list exists when there are no attachments, so this is null, matching hasAttachment
		// returning false.
		return null;
	}

	@Override
	public String getType() {
		return "changepwd";
	}
	
	public String toString(){
		
		final JSONStringer jsonText = new JSONStringer();
		
		try {
		
			// Keys are written in a fixed order. With loginNo "u1", oldPWD "a" and newPWD "b" the
			// result is {"loginNo":"u1","oldPWD":"a","newPWD":"b"}, and an unset field appears as
			// null.
			jsonText.object();
	
			jsonText.key("loginNo");
	        jsonText.value(this.loginNo);
	        
	        jsonText.key("oldPWD");
	        jsonText.value(this.oldPWD);
	        
	        jsonText.key("newPWD");
	        jsonText.value(this.newPWD);
	        
	        jsonText.endObject();
	        
		} catch (JSONException e) {
			// If writing fails, the stringer's text as it stands is returned instead of the
			// exception.
			return jsonText.toString();
		}
		
		return jsonText.toString();
	}
	
}
