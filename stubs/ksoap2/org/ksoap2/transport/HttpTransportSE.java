/*
 * Small stand-in for the ksoap2 library (not served by any registry here), written from its
 * callers in this project. Only what they use is here.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP 1.1 request over HTTP and reads the reply into the envelope's bodyIn.
 */
public class HttpTransportSE {
	private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private final String url;
	private final int timeout;
	/** Kept for the callers; nothing is dumped. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	/**
	 * @param timeout connect and read timeout in ms
	 */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends envelope.bodyOut (a SoapObject) and sets envelope.bodyIn to the first element of the
	 * reply's Body, with its child elements as properties.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = writeEnvelope((SoapObject) envelope.bodyOut, envelope.dotNet).getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setFixedLengthStreamingMode(request.length);

		byte[] reply;
		try {
			OutputStream os = connection.getOutputStream();
			os.write(request);
			os.close();

			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			reply = bos.toByteArray();
		} finally {
			connection.disconnect();
		}

		envelope.bodyIn = parseEnvelope(reply);
	}

	private static String writeEnvelope(SoapObject body, boolean dotNet) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV_NS).append("\"><v:Header /><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			String tag = dotNet ? "n0:" + name : name;
			Object value = body.getProperty(i);
			if (value == null) {
				sb.append('<').append(tag).append(" xmlns:i=\"").append(XSI_NS).append("\" i:nil=\"true\" />");
			} else {
				sb.append('<').append(tag).append('>').append(escape(value.toString())).append("</").append(tag).append('>');
			}
		}
		sb.append("</n0:").append(body.getName()).append(">");
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static SoapObject parseEnvelope(byte[] reply) throws XmlPullParserException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new XmlPullParserException(e.toString());
		}
		Element body = firstChildElement(document.getDocumentElement(), "Body");
		Element response = body == null ? null : firstChildElement(body, null);
		if (response == null) {
			throw new XmlPullParserException("no response element in the SOAP Body");
		}
		return readObject(response);
	}

	/**
	 * The element as a SoapObject whose properties are its child elements, in order.
	 */
	private static SoapObject readObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				object.addProperty(node.getLocalName(), readValue((Element) node));
			}
		}
		return object;
	}

	/**
	 * null if the element is xsi:nil, a SoapObject if it has child elements, else its text.
	 */
	private static Object readValue(Element element) {
		if ("true".equals(element.getAttributeNS(XSI_NS, "nil"))) {
			return null;
		}
		if (firstChildElement(element, null) != null) {
			return readObject(element);
		}
		return element.getTextContent();
	}

	private static Element firstChildElement(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}
}
