/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: a small working
 * replacement written from HistoryService's calls. dotNet qualifies the parameters with the
 * method's namespace, as .NET services want.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
