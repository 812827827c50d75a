/*
 * Parses the server's reply to a password change into a result code and a message.
 */
package com.belletia.bean.response;

import org.json.JSONObject;

/**
 * 修改密码时使用的返回响应类
 */
public class ChangePWDResponse extends AbstractResponse {

	/**
	 * 返回代码
	 */
	private int reslult;
	
	/**
	 * 错误消息
	 */
	private String msg;

	public ChangePWDResponse() { }

	public ChangePWDResponse(int reslult) {
		this.reslult = reslult;
	}

	@Override
	public String getType() {
		return "changepwd";
	}

	public int getReslult() {
		return reslult;
	}

	public void setReslult(int reslult) {
		this.reslult = reslult;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static ChangePWDResponse fromString(String strJson) {

		ChangePWDResponse result = null;
		
		// The object is created before parsing, so a bad or incomplete reply returns it with the
		// fields read so far instead of null. For example, a reply lacking "msg" keeps reslult set
		// and leaves msg null.
		try {
			JSONObject jo = null;
			result = new ChangePWDResponse();
			jo = new JSONObject(strJson);

			result.setReslult(jo.getInt("reslult"));
			result.setMsg(jo.getString("msg"));
		} catch (Exception e) { }

		return result;
	}

}
