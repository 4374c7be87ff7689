/*
 * Registers itself with MainApplication so that backToMainActivity can close it, then shows the
 * login fragment in the content area.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miravel.administrator.dscpsmobile.ui.fragment.LoginFragment;

/**
 * 学员登录界面，承载LoginFragment。
 */
public class LoginActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		// Added only on first creation. After recreation the fragment manager restores the
		// existing fragment, and adding another would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoginFragment(this)).commit();
		}
	}
}
