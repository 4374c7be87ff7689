/*
 * Calls the app's service and utility classes directly, with no screens: student login and
 * suggestion posting over HTTP, and SOAP calls through WebServiceUtil against a local JDK
 * HttpServer. The SOAP handler echoes every leaf element of the request, returns a bare count for
 * count calls, and sends a SOAP fault with status 500 when the plate is none. That lets one server
 * produce structured, simple and failing results.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;
import com.miravel.administrator.dscpsmobile.util.WebServiceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceTest extends AppTestBase {

    @Test
    public void serviceCallsReachTheServerWithUserTextAsTyped() {
        assertEquals(UserService.LOGIN_SUCCESS, UserService.userLogin("张伟", StudentTest.ID_ZHANG, "client 1"));
        assertEquals("张伟", UserService.nowUser.getStudentName());
        // Same name and client, but a different valid ID number, so the service must report an ID
        // error and not a success.
        assertEquals(UserService.ID_NUMBER_ERROR, UserService.userLogin("张伟", "110105194912310021", "client 1"));

        // Spaces, &, %, = and ? would break an unencoded form or query string, so the stored text
        // must equal the typed text exactly.
        String typed = "教练 很好 & 50% = ok? Q&A=好";
        assertTrue(UserService.commitSuggestion(typed));
        assertEquals(typed, server.records("suggestions").get(0).getAsJsonObject().get("suggestContent").getAsString());

        // An unknown path yields null rather than an exception.
        assertNull(HttpUtil.httpGet("/no/such/path"));
    }

    @Test
    public void soapCallRoundTrip() throws Exception {
        // Port 0 lets the OS pick a free loopback port, which is read back from getAddress when
        // the URL is built.
        HttpServer soap = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        soap.createContext("/ws", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Matches only leaf elements; the backreference \1 makes the closing tag repeat the
            // opening name, and [^<]* skips any element that holds child tags, such as the
            // envelope.
            Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(request);
            StringBuilder echo = new StringBuilder();
            while (m.find()) echo.append("<").append(m.group(1)).append(">").append(m.group(2)).append("</").append(m.group(1)).append(">");
            boolean fault = request.contains("<plate>none</plate>");
            byte[] reply = ("<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + (fault ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>no such plate</faultstring></soap:Fault>"
                    : request.contains("count>") ? "<ns:countResponse xmlns:ns=\"urn:test\"><return>2</return></ns:countResponse>"
                    : "<ns:queryResponse xmlns:ns=\"urn:test\"><return>" + echo + "<method>" + exchange.getRequestMethod() + "</method></return>"
                    + "</ns:queryResponse>") + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            // A fault goes out with status 500, and invoke must turn it into null.
            exchange.sendResponseHeaders(fault ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        soap.start();
        try {
            // LinkedHashMap keeps insertion order, which the expected string depends on: plate
            // before day.
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("plate", "新A12345");
            params.put("day", "2014-12-15");
            String url = "http://127.0.0.1:" + soap.getAddress().getPort() + "/ws";
            String result = WebServiceUtil.invoke("urn:test", url, "query", params);
            // A structured return is flattened as name{child=value; ...}, and method=POST shows
            // the call was sent as a POST.
            assertEquals("return{plate=新A12345; day=2014-12-15; method=POST; }", result);
            assertEquals("2", WebServiceUtil.invoke("urn:test", url, "count", params)); // a simple value
            params.put("plate", "none");
            assertNull(WebServiceUtil.invoke("urn:test", url, "query", params));
        } finally {
            soap.stop(0);
        }
        // Nothing is expected to listen on port 1, so this checks that a failed connection also
        // yields null.
        assertNull(WebServiceUtil.invoke("urn:test", "http://127.0.0.1:1/ws", "query", new LinkedHashMap<String, Object>()));
    }
}
