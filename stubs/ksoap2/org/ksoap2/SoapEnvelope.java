/*
 * Small stand-in for the ksoap2 library (not served by any registry here), written from its
 * callers in this project. Only what they use is here.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the object sent in the Body (bodyOut) and the one read back (bodyIn).
 */
public class SoapEnvelope {
	/** SOAP 1.1. */
	public static final int VER11 = 110;

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
