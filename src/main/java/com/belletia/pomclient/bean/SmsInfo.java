package com.belletia.pomclient.bean;

/**
 * One message read from the SMS inbox.
 */
public class SmsInfo {
	private String smsbody;

	public String getSmsbody() {
		return smsbody;
	}

	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}
}
