/*
 * Pairs a login identifier with a message; the constructor sets both, and the setters can replace
 * either later.
 */
package com.belletia.bean;

public class LoginFailureUser {
	private String loginNo; // id
	private String msg;
	
    public LoginFailureUser(String loginNo,String msg){
    	this.loginNo = loginNo;
    	this.msg = msg;
    }
    
	public String getLoginNo() {
		return loginNo;
	}
	
	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
