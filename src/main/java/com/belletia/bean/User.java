/*
 * Holds one user's identity. The constructor fixes systemId, userName, password and groupId, which
 * have no setters, while userId, groupName and staffName are filled in later through setters and
 * read 0 or null until then.
 */
package com.belletia.bean;

/**
 * One group the login user belongs to, from the login reply's listUser.
 */
public class User {
	private int systemId;
	private String userName;
	private String password;
	private int groupId;
	private int userId;
	private String groupName;
	private String staffName;

	public User(int systemId, String userName, String password, int groupId) {
		this.systemId = systemId;
		this.userName = userName;
		this.password = password;
		this.groupId = groupId;
	}

	public int getSystemId() {
		return systemId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
}
