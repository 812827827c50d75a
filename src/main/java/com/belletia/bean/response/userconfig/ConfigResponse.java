/*
 * A reply whose type is stored per instance. The two-argument constructor or setType writes the
 * type field and getType reads it back. fromString fills type, sequence, reslult and msg from
 * JSON.
 */
package com.belletia.bean.response.userconfig;

import com.belletia.bean.response.AbstractResponse;

import org.json.JSONObject;

/**
 * 配置改变的回包，包括删除、修改、添加的结果回包
 *
 */
public class ConfigResponse extends AbstractResponse {
	private int reslult;
	private String msg;
	private String type;
	
	public ConfigResponse(){
		super();
	}
	
	public ConfigResponse(int result, String type){
		this.reslult = result;
		this.type = type;
	}
	
	@Override
	public String getType() {
		return type;
	}

	public int getReslult() {
		return reslult;
	}

	public void setReslult(int reslult) {
		this.reslult = reslult;
	}

	/**
	 * Overriding the inherited setter puts the value in this class's own field, which is the one
	 * getType returns.
	 */
	@Override
	public void setType(String type) {
		this.type = type;
	}

	public static ConfigResponse fromString(String strJson) {
		ConfigResponse response = null;
		// Keys are read in the order type, sequence, reslult, msg. The first missing or mistyped
		// key aborts silently, later fields keep their defaults, and the non-null instance is
		// still returned.
		try {
			response = new ConfigResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			//type
			response.setType(jsonObject.getString("type"));
			//sequence
			response.setSequence(jsonObject.getInt("sequence"));
			//result
			response.setReslult(jsonObject.getInt("reslult"));
			//msg
			response.setMsg(jsonObject.getString("msg"));
		} catch (Exception ex) {
			
		}
		return response;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
