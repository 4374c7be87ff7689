/* Stand-in for ksoap2 (org.ksoap2, not served by any registry): writes and reads the body element. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The single result inside the reply element, or the reply element itself; a fault answer is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject)) return null;
        SoapObject reply = (SoapObject) bodyIn;
        // With several properties the reply element itself comes back, where real ksoap2 returns a
        // Vector of them.
        return reply.getPropertyCount() == 1 ? reply.getProperty(0) : reply;
    }

    public String writeRequest() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String key = body.getPropertyName(i);
            Object value = body.getProperty(i);
            // dotNet is never read here; real ksoap2 changes how property elements are namespaced
            // when it is set.
            sb.append('<').append(key).append('>').append(value == null ? "" : escape(value.toString())).append("</").append(key).append('>');
        }
        sb.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads the envelope up to the body and parses its first element. */
    public void parseResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                while ((type = parser.next()) != XmlPullParser.START_TAG) {
                    if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) return;
                }
                boolean fault = "Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace());
                Object element = readElement(parser);
                bodyIn = fault ? new SoapFault(element.toString()) : element;
                return;
            }
        }
    }

    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                obj.addProperty(name, readElement(parser));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // A leaf value comes back as a plain String, where real ksoap2 gives a SoapPrimitive.
        return obj.getPropertyCount() == 0 ? text.toString() : obj;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
