/*
 * Generic query whose type tag is supplied by the caller rather than fixed. getType returns the
 * type field, and toString writes key and type as a two-key JSON object.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class QueryLoopCountRequest  implements IRequest {

	private String key = null;
	/**
	 * Also serves as getType's result, so if it is never set, getType returns null.
	 */
	private String type = null;
	
	public QueryLoopCountRequest (){
		
	}
	
	public QueryLoopCountRequest(String key, String type){
		this.key = key;
		this.type = type;
	}
	
	public String toString(){
		
		final JSONStringer jsonText = new JSONStringer();
		
		try {
			jsonText.object();
			
			jsonText.key("key");
	        jsonText.value(this.key);
	        
	        jsonText.key("type");
	        jsonText.value(this.type);
			
			// Any JSONException is caught without action and the method still returns the
			// stringer's text.
			jsonText.endObject();
		} catch (JSONException e) {
		}
		
		return jsonText.toString();
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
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
		return this.type;
	}
	
}
