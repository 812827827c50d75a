/*
 * Reads an error message from a JSON reply into msg.
 */
package com.belletia.bean.response;

import org.json.JSONObject;

public class ExceptionResponse extends AbstractResponse {

	private String msg;
	
	@Override
	public String getType() {
		return null;
	}
	
	@Override
	public String toString() {
		return null;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public static ExceptionResponse fromString(String strJson) {
		ExceptionResponse result = null;

		// Any parse failure, including a missing "msg" key, is swallowed, and an ExceptionResponse
		// with msg null is returned.
		try {
			JSONObject jo = null;
			result = new ExceptionResponse();
			jo = new JSONObject(strJson);
			result.setMsg(jo.getString("msg"));
		} catch (Exception e) { }

		return result;
	}

}
