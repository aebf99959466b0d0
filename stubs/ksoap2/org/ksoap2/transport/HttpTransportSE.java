/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: a small working replacement written
 * from HistoryService's calls. call POSTs the SOAP 1.1 envelope with a SOAPAction header and reads
 * the answer's body element into envelope.bodyIn as a SoapObject.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		byte[] request = envelopeXml(envelope).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		try {
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
				Element body = firstChild(root.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0));
				envelope.bodyIn = body == null ? null : toSoapObject(body);
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String envelopeXml(SoapEnvelope envelope) {
		SoapObject body = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (Map.Entry<String, Object> property : body.getProperties().entrySet()) {
			String tag = (dotNet ? "n0:" : "") + property.getKey();
			Object value = property.getValue();
			sb.append('<').append(tag).append('>').append(value == null ? "" : escape(value.toString()))
					.append("</").append(tag).append('>');
		}
		sb.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static SoapObject toSoapObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child = firstChild(element); child != null; child = next(child)) {
			object.addProperty(child.getLocalName(), firstChild(child) == null ? child.getTextContent() : toSoapObject(child));
		}
		return object;
	}

	private static Element firstChild(Node node) {
		return node == null ? null : element(node.getFirstChild());
	}

	private static Element next(Node node) {
		return element(node.getNextSibling());
	}

	private static Element element(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
