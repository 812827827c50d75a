package com.belletia.bean.response;

import org.json.JSONObject;

/**
 * A notice pushed by the server (header sequence 0). NotifyService picks the notification from
 * sysId and notifyType; workSeq is the notification id.
 */
public class NotifyResponse extends AbstractResponse {
	private int id;
	private int sysId;
	private int notifyType;
	private long workId;
	private String user = null;
	private String group = null;
	private String msg = null;
	private int workSeq;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSysId() {
		return sysId;
	}

	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getWorkSeq() {
		return workSeq;
	}

	public void setWorkSeq(int workSeq) {
		this.workSeq = workSeq;
	}

	/**
	 * Reads type, sequence, id, sysId, notifyType, workId, user, group, msg and workSeq in that
	 * order. The first missing key stops parsing and later fields keep their defaults.
	 */
	public static NotifyResponse fromString(String strJson) {
		NotifyResponse response = null;
		try {
			response = new NotifyResponse();
			JSONObject jsonObject = new JSONObject(strJson);
			response.setType(jsonObject.getString("type"));
			response.setSequence(jsonObject.getInt("sequence"));
			response.setId(jsonObject.getInt("id"));
			response.setSysId(jsonObject.getInt("sysId"));
			response.setNotifyType(jsonObject.getInt("notifyType"));
			response.setWorkId(jsonObject.getLong("workId"));
			response.setUser(jsonObject.getString("user"));
			response.setGroup(jsonObject.getString("group"));
			response.setMsg(jsonObject.getString("msg"));
			response.setWorkSeq(jsonObject.getInt("workSeq"));
		} catch (Exception e) {
		}
		return response;
	}
}
