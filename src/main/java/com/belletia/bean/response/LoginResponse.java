/*
 * Parses a login reply from JSON text into a bean that holds the outcome flag, return code and
 * message, two version strings, echoed credentials and a system id. It also builds two lists,
 * users as User objects and per-login failures as LoginFailureUser objects. fromString reads every
 * key in a fixed order and stops at the first one that is missing or of the wrong kind. The catch
 * swallows that error, so callers get a partly filled object and no exception.
 */
package com.belletia.bean.response;

import com.belletia.bean.LoginFailureUser;
import com.belletia.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponse extends AbstractResponse{
	/**
	 * These defaults survive any parse that stops before their key is reached; for example, if
	 * "successFlag" is absent, retMessage stays null and retCode stays -1.
	 */
	private boolean successFlag = false;
	private int retCode = -1;
	private String retMessage = null;
	private String minVersion = null;
	private String curVersion = null;
    /**
     * Both lists stay null unless fromString reaches their JSON arrays, so null means a key was
     * missing or an earlier key failed, while an empty list means an empty array.
     */
    private List<User> listUser = null;
    private List<LoginFailureUser> listFailure = null;
	
    private int    silent = 0;
    private String userName = null;
    private String password = null;
    private int sysId = -1;
    
	public boolean isSuccessFlag() {
		return successFlag;
	}
	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}
	public String getRetMessage() {
		return retMessage;
	}
	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	
    public static LoginResponse fromString(String strJson){
		LoginResponse response = null;
		try{
			response = new LoginResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			response.setSequence(jsonObject.getInt("sequence"));
			response.setSuccessFlag(jsonObject.getBoolean("successFlag"));
			response.setRetMessage(jsonObject.getString("retMessage"));
			response.setRetCode(jsonObject.getInt("retCode"));
			response.setMinVersion(jsonObject.getString("minVersion"));
			response.setCurVersion(jsonObject.getString("curVersion"));
			response.setSilent(jsonObject.getInt("silent"));
			response.setUserName(jsonObject.getString("userName"));
			response.setPassword(jsonObject.getString("password"));
			response.setSysId(jsonObject.getInt("sysId"));
			
			// The list is attached to the response before the loop fills it, so a bad third entry
			// still leaves two users in the result.
			JSONArray array = jsonObject.getJSONArray("listUser");
			List<User> listUser = new ArrayList<User>();
			response.setListUser(listUser);
			for(int i = 0;i < array.length();++ i){
				JSONObject item = array.getJSONObject(i);
				// Each user needs systemId, userName, password and groupId for the constructor,
				// then userId, groupName and staffName; one missing key ends the parse, and
				// listFailure is then never read.
				User user = new User(item.getInt("systemId"),item.getString("userName"),item.getString("password"), item.getInt("groupId"));
				user.setUserId(item.getInt("userId"));
				user.setGroupName(item.getString("groupName"));
				user.setStaffName(item.getString("staffName"));
				listUser.add(user);
			}
			
			array = jsonObject.getJSONArray("listFailure");
			List<LoginFailureUser> listFailure = new ArrayList<LoginFailureUser>();
			response.setListFailure(listFailure);
			for(int i = 0;i < array.length();++ i){
				JSONObject item = array.getJSONObject(i);
				LoginFailureUser fu = new LoginFailureUser(item.getString("loginNo"), item.getString("msg"));
				listFailure.add(fu);
			}
		}catch(Exception e){
		}
		return response;
	}
	public String getMinVersion() {
		return minVersion;
	}
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	public String getCurVersion() {
		return curVersion;
	}
	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}
	public int getSilent() {
		return silent;
	}
	public void setSilent(int silent) {
		this.silent = silent;
	}
	public List<User> getListUser() {
		return listUser;
	}
	public void setListUser(List<User> listUser) {
		this.listUser = listUser;
	}
	public List<LoginFailureUser> getListFailure() {
		return listFailure;
	}
	public void setListFailure(List<LoginFailureUser> listFailure) {
		this.listFailure = listFailure;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getSysId() {
		return sysId;
	}
	public void setSysId(int sysId) {
		this.sysId = sysId;
	}
}
