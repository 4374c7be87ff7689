/*
 * Sends a SOAP 1.1 call through ksoap2 and returns the response as text, or null on an empty
 * response or any failure. The network call runs on a new thread while the caller blocks until it
 * finishes.
 */
package com.miravel.administrator.dscpsmobile.util;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceUtil {

	public static String invoke(final String ns, final String url,
			final String method, Map<String, Object> params) {
		String result = null;
		SoapObject request = new SoapObject(ns, method);
		// Each map entry becomes one request property, in the map's iteration order.
		for (String key : params.keySet()) {
			Object value = params.get(key);
			request.addProperty(key, value);
		}

		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = false;

		final HttpTransportSE httpTransportSE = new HttpTransportSE(url);
		FutureTask<String> futureTask = new FutureTask<String>(
				new Callable<String>() {

					@Override
					public String call() throws Exception {
						String result = null;
						// The connection is set to GET before the call; the SOAP action is passed
						// as null.
						httpTransportSE.getServiceConnection().setRequestMethod(
								"GET");
						httpTransportSE.call(null, envelope);
						if (envelope.getResponse() != null) {
							// A complex object or a simple value such as a string; its toString text
							// is returned without parsing it.
							result = envelope.getResponse().toString();
						}
						return result;
					}
				});
		new Thread(futureTask).start();

		try {
			// get() blocks until the call ends. An exception from the call or an interruption is
			// printed and null is returned, the same result as an empty response.
			result = futureTask.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
