/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (no registry here serves ksoap2): a small working
 * replacement written from HistoryService's calls. bodyOut is the request's body element, bodyIn
 * the answer's. Only SOAP 1.1 (VER11), the version that HistoryService asks for, is written.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
