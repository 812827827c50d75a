package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Asks for the detail of one work order. The ids default to -1. localData is the number of rows
 * cached locally for workId; the server answers showDetailSimple only when it is above 0.
 */
public class ShowDetailRequest implements IRequest {

	private int action = -1;
	private int deptId = -1;
	private String loginNo = null;
	private int sysId = -1;
	private int userId = -1;
	private long workId = -1;
	private String src = null;
	private int localData = 0;

	/**
	 * @param action the action to set
	 */
	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * @param deptId the deptId to set
	 */
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	/**
	 * @param loginNo the loginNo to set
	 */
	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}

	/**
	 * @param sysId the sysId to set
	 */
	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @param workId the workId to set
	 */
	public void setWorkId(long workId) {
		this.workId = workId;
	}

	/**
	 * @param src the src to set
	 */
	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * @param localData the localData to set
	 */
	public void setLocalData(int localData) {
		this.localData = localData;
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
		return "showDetail";
	}

	/**
	 * Keys come out in the order action, deptId, loginNo, sysId, userId, workId, src, localData.
	 */
	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();

		try {
			jsonText.object();

			jsonText.key("action");
			jsonText.value(this.action);

			jsonText.key("deptId");
			jsonText.value(this.deptId);

			jsonText.key("loginNo");
			jsonText.value(this.loginNo);

			jsonText.key("sysId");
			jsonText.value(this.sysId);

			jsonText.key("userId");
			jsonText.value(this.userId);

			jsonText.key("workId");
			jsonText.value(this.workId);

			jsonText.key("src");
			jsonText.value(this.src);

			jsonText.key("localData");
			jsonText.value(this.localData);

			jsonText.endObject();
		} catch (JSONException e) { }

		return jsonText.toString();
	}

}
