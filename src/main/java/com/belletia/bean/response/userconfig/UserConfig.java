/*
 * A plain holder for one saved configuration. Every field has a setter, but configUerId has no
 * getter, so a value set there cannot be read back through this class.
 */
package com.belletia.bean.response.userconfig;

/**
 * One saved login configuration, as listed by queryUc.
 */
public class UserConfig {
	private int id;
	/**
	 * AccountSettingsTest expects 2 here after the IOM radio button is chosen.
	 */
	private int sysId;
	private String configUerId;
	private String loginNo;
	private String password;
	private String staffName;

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

	public void setConfigUerId(String configUerId) {
		this.configUerId = configUerId;
	}

	public String getLoginNo() {
		return loginNo;
	}

	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
}
