/*
 * Parses a reply holding a key and an array of loop counts into a fixed 20-slot int array; getType
 * returns the constant "queryLoop".
 */
package com.belletia.bean.response;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryLoopCountResponse extends AbstractResponse {
	private int[] loopCount = new int[20];
	private String key;
	
	public int[] getLoopCount() {
		return loopCount;
	}

	public void setLoopCount(int[] loopCount) {
		this.loopCount = loopCount;
	}

	public static QueryLoopCountResponse fromString(String strJson){
		QueryLoopCountResponse response = null;
		try{
			response = new QueryLoopCountResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			response.setKey(jsonObject.getString("key"));
            response.setSequence(jsonObject.getInt("sequence"));

    		JSONArray array = jsonObject.getJSONArray("loopCount");
    		// A fresh 20-slot array replaces the default before the loop. JSON [3, 5] yields 3, 5
    		// and eighteen zeros. A twenty-first value throws out of bounds, which the catch
    		// swallows, so the first twenty are kept.
    		int[] loopCount = new int[20];
    		response.setLoopCount(loopCount);
    		for(int i = 0;i < array.length(); ++ i){
    			loopCount[i] = array.getInt(i);
    		}
		}catch(Exception e){
		}
		return response;
	}
	@Override
	public String getType() {
		return "queryLoop";
	}
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
}
