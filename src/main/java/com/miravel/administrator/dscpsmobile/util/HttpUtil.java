/*
 * Sends GET and form POST requests to the service base URL from AppSession and returns the body as
 * a UTF-8 string. Each request runs on a new thread while the caller blocks in FutureTask.get,
 * waiting up to the connect and read timeouts. A status other than 200, or any exception, becomes
 * null. A path given to httpGet may carry a query: unsafe characters in it are encoded here, while
 * values already encoded with encode pass through unchanged.
 */
package com.miravel.administrator.dscpsmobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.ui.MainApplication;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 访问驾校服务(framework-web)。请求在自己的线程中执行，调用者等待结果，失败时返回null。
 */
public class HttpUtil {

	public static String httpGet(String path) {
		// Splits at the first '?' only; the part before it is used as given.
		int q = path.indexOf('?');
		// Example: "/a?name=张 三" becomes "/a?name=%E5%BC%A0%20%E4%B8%89", with the space as %20.
		String url = AppSession.getServiceURL() + (q < 0 ? path : path.substring(0, q) + "?" + encodeQuery(path.substring(q + 1)));
		return request(url, null);
	}

	public static String httpPost(String path, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			// A null value drops the pair entirely, so no "name=" is sent for it.
			if (pair.getValue() == null) continue;
			// '&' goes only between pairs, never before the first one.
			if (body.length() > 0) body.append('&');
			body.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
		}
		// Even an empty body string makes this a POST, since only a null body selects GET.
		return request(AppSession.getServiceURL() + path, body.toString());
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, or no connectivity service, info is null and the result is
		// false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 用户输入的参数值由调用者用encode编码；这里只按UTF-8编码URL中不能出现的字符(如中文、空格)
	private static String encodeQuery(String query) {
		StringBuilder sb = new StringBuilder();
		// The loop steps by code point, so a character outside the BMP is encoded as one four-byte
		// UTF-8 sequence instead of two broken halves.
		for (int i = 0; i < query.length(); i = query.offsetByCodePoints(i, 1)) {
			int c = query.codePointAt(i);
			// Printable ASCII is kept as it is, including '%', '&' and '='; spaces, control
			// characters, the listed symbols and non-ASCII text are percent-encoded.
			sb.append(c > ' ' && c < 127 && "\"#<>\\^`{|}".indexOf(c) < 0 ? String.valueOf((char) c)
					: encode(new String(Character.toChars(c))).replace("+", "%20"));
		}
		return sb.toString();
	}

	/** 编码一个查询参数值，其中的&、=、#、空格等都按值的一部分到达服务器 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			// If encoding throws, the unencoded text is returned.
			return s;
		}
	}

	private static String request(final String url, final String body) {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				// A null body means GET, because only the POST branch below changes the method.
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				// Any other status, such as 201 or 404, gives null without reading the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Reads until the stream reports end, collecting every chunk before decoding.
				for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
				in.close();
				return bytes.toString("UTF-8");
			}
		});
		// Each request gets its own unpooled thread.
		new Thread(task).start();
		try {
			// Exceptions thrown inside call, and any interruption of this wait, all end here as
			// null.
			return task.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
