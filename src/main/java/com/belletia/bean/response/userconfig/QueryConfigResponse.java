/*
 * A reply to a config query, parsed from JSON by fromString into a type, a sequence and a list of
 * UserConfig entries. Each entry comes from one element of the listUserConfig array, copied field
 * by field.
 */
package com.belletia.bean.response.userconfig;

import com.belletia.bean.response.AbstractResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询用户配置的回包
 *
 */
public class QueryConfigResponse extends AbstractResponse {
	
	/**
	 * This stays null if parsing fails before the array is reached; an empty JSON array yields an
	 * empty list.
	 */
	private List<UserConfig> listUserConfig = null;
	
	public List<UserConfig> getListUserConfig() {
		return listUserConfig;
	}

	public void setListUserConfig(List<UserConfig> listUserConfig) {
		this.listUserConfig = listUserConfig;
	}

	public static QueryConfigResponse fromString(String strJson) {
		QueryConfigResponse response = null;
		try {
			response = new QueryConfigResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			//type
			response.setType(jsonObject.getString("type"));
			//sequence
			response.setSequence(jsonObject.getInt("sequence"));
			//listUserConfig
			JSONArray array = jsonObject.getJSONArray("listUserConfig");
			List<UserConfig> listUser = new ArrayList<UserConfig>();
			// The list is attached before the loop fills it. If an element fails to parse, the
			// entries already read stay in the response and the rest are dropped.
			response.setListUserConfig(listUser);
			JSONObject item = null;
			UserConfig cfg = null;
			for(int i = 0 ; i < array.length() ; i++){
				// Each element must supply sysId and id as ints, and configUerId, loginNo,
				// password and staffName as strings. One missing key ends the whole loop.
				item = array.getJSONObject(i);
				cfg = new UserConfig();
				cfg.setSysId(item.getInt("sysId"));
				cfg.setId(item.getInt("id"));
				cfg.setConfigUerId(item.getString("configUerId"));
				cfg.setLoginNo(item.getString("loginNo"));
				cfg.setPassword(item.getString("password"));
				cfg.setStaffName(item.getString("staffName"));
				listUser.add(cfg);
			}
			
		} catch (Exception ex) {
			
		}
		return response;
	}
}
