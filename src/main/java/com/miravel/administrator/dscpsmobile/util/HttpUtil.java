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
		int q = path.indexOf('?');
		String url = AppSession.getServiceURL() + (q < 0 ? path : path.substring(0, q) + "?" + encodeQuery(path.substring(q + 1)));
		return request(url, null);
	}

	public static String httpPost(String path, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			if (pair.getValue() == null) continue;
			if (body.length() > 0) body.append('&');
			body.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
		}
		return request(AppSession.getServiceURL() + path, body.toString());
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 参数值按原样编码，中文、空格和符号原样到达服务器；只有后接"参数名="的&才分隔参数
	private static String encodeQuery(String query) {
		StringBuilder sb = new StringBuilder();
		for (String pair : query.split("&(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			if (sb.length() > 0) sb.append('&');
			sb.append(eq < 0 ? encode(pair) : encode(pair.substring(0, eq)) + "=" + encode(pair.substring(eq + 1)));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String request(final String url, final String body) {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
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
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
				in.close();
				return bytes.toString("UTF-8");
			}
		});
		new Thread(task).start();
		try {
			return task.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
