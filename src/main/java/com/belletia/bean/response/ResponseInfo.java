package com.belletia.bean.response;

/**
 * One decoded server frame: header sequence and type plus the GBK body text. sequence starts at
 * -1, which ResponseDecoder takes as "no frame read yet".
 */
public class ResponseInfo {
	private int sequence = -1;
	private String type = null;
	private String responseString = null;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}
