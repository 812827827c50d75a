/*
 * Small stand-in for the ksoap2 library (not served by any registry here), written from its
 * callers in this project. Only what they use is here.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Envelope whose Body holds a SoapObject. With dotNet the property elements are written in the
 * method's namespace, otherwise without a namespace.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first property of the response element (bodyIn), or null if it has none.
	 */
	public Object getResponse() {
		SoapObject response = (SoapObject) bodyIn;
		if (response == null || response.getPropertyCount() == 0) {
			return null;
		}
		return response.getProperty(0);
	}
}
