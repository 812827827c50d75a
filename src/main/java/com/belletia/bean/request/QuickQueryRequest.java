/*
 * Quick search request carrying a query condition, page number and source string along with the
 * caller's system, department and user ids and login number. toString writes all seven as a flat
 * JSON object under type "quickQuery". No attachments are carried.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class QuickQueryRequest  implements IRequest {
		
	/**
	 * The three ids default to -1 and page to 1, while loginNo, queryCon and src default to null.
	 * Every one is serialized, so unset fields go out as these values.
	 */
	private int sysId = -1;
	private int deptId = -1;
	private int userId = -1;
	private String loginNo = null;
	private String queryCon = null;
	private int page = 1;
	private String src = null;
	
	public QuickQueryRequest(){
		
	}
	
	/**
	 * Parameter order differs from field order: queryCon and page come first, then sysId, deptId,
	 * userId, loginNo, src.
	 */
	public QuickQueryRequest(String queryCon,int page,int sysId,int deptId,int userId,String loginNo,String src){
		this.sysId = sysId;
		this.deptId = deptId;
		this.userId = userId;
		this.loginNo = loginNo;
		this.queryCon = queryCon;
		this.page = page;
		this.src = src;
	}

	/**
	 * @return the deptId
	 */
	public int getDeptId() {
		return deptId;
	}

	/**
	 * @param deptId the deptId to set
	 */
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	
	@Override
	public String toString() {
		
		final JSONStringer jsonText = new JSONStringer();
		
		try {
			// JSON key order is sysId, deptId, userId, loginNo, src, queryCon, page; e.g. new
			// QuickQueryRequest("abc", 2, 1, 5, 9, "u", "m") yields
			// {"sysId":1,"deptId":5,"userId":9,"loginNo":"u","src":"m","queryCon":"abc","page":2}.
			jsonText.object();
		
			jsonText.key("sysId");
			jsonText.value(this.sysId);
		
			jsonText.key("deptId");
			jsonText.value(this.deptId);
			
			jsonText.key("userId");
			jsonText.value(this.userId);
		
			jsonText.key("loginNo");
			jsonText.value(this.loginNo);
		
			jsonText.key("src");
			jsonText.value(this.src);
			
			jsonText.key("queryCon");
			jsonText.value(this.queryCon);
		
			jsonText.key("page");
			jsonText.value(this.page);
		
			jsonText.endObject();
		} catch (JSONException e) {
			// On failure, the partially built text is returned.
			return jsonText.toString();
		}
		
		return jsonText.toString();
	}

	/**
	 * @return the src
	 */
	public String getSrc() {
		return src;
	}

	/**
	 * @param src the src to set
	 */
	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * @return the sysId
	 */
	public int getSysId() {
		return sysId;
	}

	/**
	 * @param sysId the sysId to set
	 */
	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @return the loginNo
	 */
	public String getLoginNo() {
		return loginNo;
	}

	/**
	 * @param loginNo the loginNo to set
	 */
	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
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
		return "quickQuery";
	}

	public String getQueryCon() {
		return queryCon;
	}

	public void setQueryCon(String queryCon) {
		this.queryCon = queryCon;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
