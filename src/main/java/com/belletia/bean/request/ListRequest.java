/*
 * Paged list query holding the caller's user, login, system and department ids plus list type,
 * page and page size. toString writes all seven as one flat JSON object under type "list". No
 * attachments are carried.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class ListRequest implements IRequest {
	
	/**
	 * Every int starts at -1 except perCount, which starts at 0. toString writes them regardless,
	 * so unset fields go out as these defaults.
	 */
	private int userId = -1;
	private String loginNo = null;
	private int sysId = -1;
	private int deptId = -1;
	private int listType = -1;
	private int curPage = -1;
	private int perCount = 0;

	
	
	public int getUserId() {
		return userId;
	}



	public void setUserId(int userId) {
		this.userId = userId;
	}



	public int getDeptId() {
		return deptId;
	}



	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}



	public int getListType() {
		return listType;
	}



	public void setListType(int listType) {
		this.listType = listType;
	}



	public int getCurPage() {
		return curPage;
	}



	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}



	public int getPerCount() {
		return perCount;
	}



	public void setPerCount(int perCount) {
		this.perCount = perCount;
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
		return "list";
	}
	
	public String toString(){
		
		final JSONStringer jsonText = new JSONStringer();
		
		try {
			// With only curPage 2 and perCount 20 set, the output is
			// {"userId":-1,"loginNo":null,"sysId":-1,"deptId":-1,"listType":-1,"curPage":2,"perCount":20}.
			jsonText.object();
			
			jsonText.key("userId");
			jsonText.value(this.userId);
			
			jsonText.key("loginNo");
			jsonText.value(this.loginNo);
			
			jsonText.key("sysId");
			jsonText.value(this.sysId);
			
			jsonText.key("deptId");
			jsonText.value(this.deptId);
			
			jsonText.key("listType");
			jsonText.value(this.listType);
			
			jsonText.key("curPage");
			jsonText.value(this.curPage);
			
			jsonText.key("perCount");
			jsonText.value(this.perCount);
			
			jsonText.endObject();
		} catch (JSONException e) {
			// On failure, the partially written text is returned instead of the exception.
			return jsonText.toString();
		}
		
		return jsonText.toString();
	}

}
