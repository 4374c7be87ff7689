/*
 * Splash screen that delays navigation and keeps a first-run flag for each app version. onResume
 * reads the app's versionName and posts a 3000 ms Runnable. When it fires, isFirstIn checks a
 * preferences file named after that version, and on a first run setFirstIn clears the flag before
 * the guide opens. onPause removes the pending Runnable, so leaving early leaves the flag
 * untouched.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.UpdateService;

/**
 * Splash screen. 3 s after each resume it opens the guide on the first run of this version,
 * otherwise MainActivity, and finishes. A pause before then cancels the jump.
 */
public class LoadingActivity extends Activity {

    private ImageView image;

    /**
     * Set in onResume and used as the SharedPreferences file name, so each app version has its own
     * first-run flag.
     */
    String versionName = null;
    private UpdateService updateService = new UpdateService(this);
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        MainApplication.getInstance().addActivity(this);
    }
    @Override
    protected void onResume() {
        // This runs on every resume; onPause removes a navigation that has not run yet.
        super.onResume();
        // If the package lookup throws, no navigation is posted and the splash stays on screen.
        try {
            //获得应用的版本号
            versionName = this.getApplicationContext().getPackageManager().getPackageInfo("com.miravel.administrator.dscpsmobile", 0).versionName;
            //延迟后跳转到相应界面
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before the guide starts, so the guide is shown once per
                    // version.
                    if (isFirstIn()) {
                        setFirstIn();
                        Intent intent = new Intent(LoadingActivity.this, GuidePageActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Called right after startActivity so the zoom animations apply to this
                    // transition.
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    finish();
                }
            }, 3000);
        }catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending post on this handler, the delayed jump included; the next onResume
        // posts it again with a fresh 3 s delay.
        handler.removeCallbacksAndMessages(null);
    }

    //检测应用版本号是否第一次运行
    boolean isFirstIn() {
        // An absent key defaults to true, so a version that never stored the flag counts as a
        // first run.
        SharedPreferences pref = getSharedPreferences(versionName, MODE_PRIVATE);
        return pref.getBoolean("isFirstIn", true);
    }
    //将当前版本的isFirstIn设置为false
    private void setFirstIn() {
        SharedPreferences pref = getSharedPreferences(versionName, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isFirstIn", false);
        // commit() writes synchronously, so the flag is stored before finish() runs.
        editor.commit();
    }

}
