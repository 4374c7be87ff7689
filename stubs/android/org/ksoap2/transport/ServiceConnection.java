/* Stand-in for ksoap2 (org.ksoap2, not served by any registry): the HTTP connection of a call. */
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnection {
    final HttpURLConnection connection;

    ServiceConnection(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }
}
