package com.belletia.bean.response;

/**
 * Base of the response parsers: the type and sequence read from the body. Subclasses may
 * override getType and setType with their own field or a fixed value.
 */
public abstract class AbstractResponse {
	private String type = null;
	private int sequence;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
