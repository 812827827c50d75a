/*
 * Parses a reply that lists Iptv records into a bean with a work id, an operation type and a list;
 * each entry goes through IOMMobileIptv.fromString and then addIptv. getType returns the constant
 * "queryIptv" whatever type the JSON carries.
 */
package com.belletia.bean.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryIptvResponse extends AbstractResponse {

	/**
	 * addIptv creates this list lazily, so it stays null when the JSON array is empty or parsing
	 * stops before the first entry.
	 */
	private ArrayList<IOMMobileIptv> listIptv = null;
	private long workId;
	private int operationType;
	
	@Override
	public String getType() {
		return "queryIptv";
	}

	public ArrayList<IOMMobileIptv> getListIptv() {
		return listIptv;
	}

	public void setListIptv(ArrayList<IOMMobileIptv> listIptv) {
		this.listIptv = listIptv;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public static QueryIptvResponse fromString(String strJson){
		QueryIptvResponse response = null;
		try{
			response = new QueryIptvResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			response.setSequence(jsonObject.getInt("sequence"));
			response.setWorkId(jsonObject.getLong("workId"));
			response.setOperationType(jsonObject.getInt("operationType"));
			
			JSONArray array = jsonObject.getJSONArray("listIptv");
			// Each entry joins the list as soon as it is parsed, so entries before a failing one
			// are kept.
			for(int i = 0;i < array.length();++ i){
				JSONObject item = array.getJSONObject(i);
				response.addIptv(IOMMobileIptv.fromString(item));
			}
		}catch(Exception e){
		}
		return response;
	}
	public void addIptv(IOMMobileIptv iptv){
		if(null == listIptv){
			listIptv = new ArrayList<IOMMobileIptv>();
		}
		listIptv.add(iptv);
	}
	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
}
