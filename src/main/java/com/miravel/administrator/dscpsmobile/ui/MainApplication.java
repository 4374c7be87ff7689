/*
 * Keeps the application object in a static field set in onCreate, together with a list of screens
 * that register themselves. backToMainActivity finishes every registered screen that is not a
 * MainActivity, empties the list, then starts MainActivity with reorder-to-front. That flag brings
 * an existing instance forward instead of stacking a new one.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：记录打开的界面，以便统一回到主界面。
 */
public class MainApplication extends Application {
	private static MainApplication instance;
	/**
	 * Holds only screens that called addActivity; entries leave only when backToMainActivity
	 * clears the list.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 关闭除主界面外的所有界面，并把主界面带到前台
	public void backToMainActivity() {
		for (Activity activity : activities) {
			// Screens already finishing are skipped so that finish is not requested twice.
			if (!(activity instanceof MainActivity) && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK is needed because the start comes from the application context rather than from
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
