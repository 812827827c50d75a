/*
 * Holds the reply to an add-user-config request. fromString builds it from JSON by reading
 * sequence, reslult, msg, ucId and staffName into a new instance, and getType reports a fixed
 * type.
 */
package com.belletia.bean.response.userconfig;

import com.belletia.bean.response.AbstractResponse;

import org.json.JSONObject;

/**
 * 添加用户配置的响应包
 */
public class AddConfigResponse extends AbstractResponse {
	private int reslult;
	private String msg;
	private int ucId;
	private String staffName;
	
	public AddConfigResponse(){
		super();
	}
	
	public AddConfigResponse(int result){
		this.reslult = result;
	}
	
	@Override
	public String getType() {
		// This type does not depend on the JSON, and fromString never reads a type key.
		return "addUc";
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

	public int getUcId() {
		return ucId;
	}

	public void setUcId(int ucId) {
		this.ucId = ucId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public static AddConfigResponse fromString(String strJson) {
		AddConfigResponse response = null;
		// The instance is created before parsing, so a non-null object is returned even for
		// invalid JSON. The first missing or mistyped key ends parsing silently, and that field
		// and every later one keep their defaults (0 or null).
		try {
			response = new AddConfigResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			//sequence
			response.setSequence(jsonObject.getInt("sequence"));	
			//reslult
			response.setReslult(jsonObject.getInt("reslult"));
			//msg
			response.setMsg(jsonObject.getString("msg"));
			//ucId
			response.setUcId(jsonObject.getInt("ucId"));
			//staffName
			response.setStaffName(jsonObject.getString("staffName"));
		} catch (Exception ex) {
			
		}
		return response;
	}
}
