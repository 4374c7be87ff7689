/*
 * Checks the server for a newer Android release and offers a download. isUpdate makes a blocking
 * request through HttpUtil and stores the version name and download URL. checkUpdate then builds
 * its dialog from those stored values, so it belongs after isUpdate has returned true. Any
 * failure, whether network, JSON or package lookup, makes isUpdate return false.
 */
package com.miravel.administrator.dscpsmobile.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.miravel.administrator.dscpsmobile.util.HttpUtil;

import org.json.JSONObject;

/**
 * 版本更新：向服务器查询最新的Android版本，比安装的版本新时提示下载。
 */
public class UpdateService {
	private Context context;
	private String versionName;
	private String url;

	public UpdateService(Context context) {
		this.context = context;
	}

	/**
	 * HttpUtil waits for the response, so the calling thread blocks for up to its connect and read
	 * timeouts.
	 */
	public boolean isUpdate() {
		String info = HttpUtil.httpGet("/mobileVersion/getNewestVersion?type=Android");
		if (info == null) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(info);
			if (!json.getBoolean("success")) {
				return false;
			}
			JSONObject data = json.getJSONObject("data");
			versionName = data.getString("versionName");
			url = data.getString("url");
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Integer version codes are compared: a server value of 12 against an installed 11
			// gives true, while equal codes give false.
			return data.getInt("versionCode") > installed;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void checkUpdate() {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("新版本：" + versionName)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
