/*
 * Starts the system camera with an output file, so the photo is written to that file rather than
 * returned as a thumbnail. snapshot and photograph both use AppSession.CAMERA_REQUEST, so
 * onActivityResult sees the same request code for either. snapshot returns its file so the caller
 * can read it once the result arrives; photograph writes to a fixed temp.jpg path.
 */
package com.miravel.administrator.dscpsmobile.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.miravel.administrator.dscpsmobile.service.OnlineQuestionService;
import com.miravel.administrator.dscpsmobile.session.AppSession;

import java.io.File;

/**
 * 调用相机拍照，照片写入指定文件。
 */
public class CameraUtil {

	// 在线学习抓拍，照片存放在应用的外部图片目录
	public static File snapshot(Activity activity) {
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), OnlineQuestionService.SNAPSHOT_NAME);
		capture(activity, file, AppSession.CAMERA_REQUEST);
		return file;
	}

	// 驾校照片拍照，照片存放为外部存储目录下的temp.jpg
	public static void photograph(Activity activity) {
		capture(activity, new File(Environment.getExternalStorageDirectory(), "temp.jpg"), AppSession.CAMERA_REQUEST);
	}

	private static void capture(Activity activity, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app receives the target as a file URI and writes the full image there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}
}
