/*
 * Parses a reply that carries only the type and sequence keys; if either is missing or the text is
 * not JSON, the object still comes back with whatever was set before the failure.
 */
package com.belletia.bean.response;

import org.json.JSONObject;

public class NeedLoginResponse extends AbstractResponse{
    public static NeedLoginResponse fromString(String strJson){
    	NeedLoginResponse response = null;
		try{
			response = new NeedLoginResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			response.setSequence(jsonObject.getInt("sequence"));
		}catch(Exception e){
		}
		return response;
	}
}
