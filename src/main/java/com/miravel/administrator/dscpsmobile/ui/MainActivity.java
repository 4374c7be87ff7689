/*
 * Home screen that sends each entry button to the screen it opens and holds the language switch.
 * All nine entry buttons share one click handler. The query, study and cheat entries open
 * BottomNavigateActivity with a "page" extra naming the tab, and the query entry goes to login
 * instead while nobody is logged in. This screen does not register with MainApplication, so
 * backToMainActivity brings it forward rather than finishing it.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.session.AppSession;

/**
 * 主界面：各功能入口，及维吾尔文/中文切换。
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Every id here needs a matching view in activity_main, or findViewById returns null and
		// the listener call throws.
		int[] entries = {R.id.main_query, R.id.main_study, R.id.main_cheat, R.id.main_userinfo, R.id.main_schoollist,
				R.id.main_schoolquery, R.id.main_vehiclelist, R.id.main_vehiclemap, R.id.main_about};
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}

		// 语言切换：选中为维吾尔文
		Switch language = (Switch) findViewById(R.id.main_language);
		// The switch starts from the shared AppSession flag, so it reflects a choice made earlier
		// in the process.
		language.setChecked(AppSession.useUyghur);
		language.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the static flag changes here; nothing on this screen is reloaded.
				AppSession.useUyghur = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.main_query:
				// Study and cheat open without a login check; only the query tab needs a logged-in
				// user.
				intent = UserService.isLogin() ? bottomNavigate(BottomNavigateActivity.PAGE_QUERY) : new Intent(this, LoginActivity.class);
				break;
			case R.id.main_study:
				intent = bottomNavigate(BottomNavigateActivity.PAGE_STUDY);
				break;
			case R.id.main_cheat:
				intent = bottomNavigate(BottomNavigateActivity.PAGE_CHEAT);
				break;
			case R.id.main_userinfo:
				intent = new Intent(this, UserInfoActivity.class);
				break;
			case R.id.main_schoollist:
				intent = new Intent(this, SchoolListActivity.class);
				break;
			case R.id.main_schoolquery:
				intent = new Intent(this, SchoolQueryActivity.class);
				break;
			case R.id.main_vehiclelist:
				intent = new Intent(this, VehicleListActivity.class);
				break;
			case R.id.main_vehiclemap:
				intent = new Intent(this, VehicleMapActivity.class);
				break;
			// Covers main_about and any other id routed to this handler.
			default:
				intent = new Intent(this, AboutActivity.class);
				break;
		}
		startActivity(intent);
	}

	/**
	 * The page value travels as the "page" extra for BottomNavigateActivity to read.
	 */
	private Intent bottomNavigate(int page) {
		return new Intent(this, BottomNavigateActivity.class).putExtra("page", page);
	}
}
