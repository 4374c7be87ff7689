/* Stand-in for ksoap2 (org.ksoap2, not served by any registry): SOAP 1.1 over HTTP. */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpTransportSE {
    private final String url;
    private ServiceConnection connection;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public ServiceConnection getServiceConnection() throws IOException {
        if (connection == null) connection = new ServiceConnection(url);
        return connection;
    }

    /** Posts the envelope (a body makes the connection POST whatever method was set) and parses the reply. */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // Only a SoapSerializationEnvelope passes this cast; any other SoapEnvelope throws
        // ClassCastException here, whereas ksoap2's own transport writes and parses any
        // SoapEnvelope.
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.writeRequest().getBytes("UTF-8");
        ServiceConnection conn = getServiceConnection();
        conn.connection.setDoOutput(true);
        conn.connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conn.connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
        OutputStream out = conn.connection.getOutputStream();
        out.write(request);
        out.close();
        InputStream in = conn.connection.getResponseCode() >= 400 ? conn.connection.getErrorStream() : conn.connection.getInputStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            env.parseResponse(parser);
        } finally {
            in.close();
            connection = null;
        }
    }
}
