/*
 * Starts a two-step image flow for an activity: capture() asks an app answering ACTION_PICK for an
 * image, and startPhotoZoom() hands the picked Uri to the CROP action. Each result returns to the
 * activity under AppSession.IMAGE_REQUEST or CLIP_REQUEST.
 */
package com.miravel.administrator.dscpsmobile.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.miravel.administrator.dscpsmobile.session.AppSession;

/**
 * 从相册选取图片，并裁剪为正方形。
 */
public class PhotoUtil {

	public static void capture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, AppSession.IMAGE_REQUEST);
	}

	// 裁剪后的图片以data返回
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 with a 300×300 output gives a square bitmap, and return-data puts it in the
		// result Intent's extras.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, AppSession.CLIP_REQUEST);
	}
}
