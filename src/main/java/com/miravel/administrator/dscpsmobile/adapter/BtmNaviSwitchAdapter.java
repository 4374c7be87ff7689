/*
 * Supplies the bottom-navigation pages to a pager and picks each page's fragment from the login
 * state that UserService reports at the moment of the call. getItem and getCount both read that
 * state, so the page count and the page mapping agree only while login does not change under a
 * pager that is showing.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.ui.BottomNavigateActivity;
import com.miravel.administrator.dscpsmobile.ui.fragment.CheatSelectFragment;
import com.miravel.administrator.dscpsmobile.ui.fragment.ExamSelectFragment;
import com.miravel.administrator.dscpsmobile.ui.fragment.SubjectInfoFragment;

/**
 * 底部导航的页面：查询、学习、宝典；未登录时没有查询页，其余页位置前移一位。
 */
public class BtmNaviSwitchAdapter extends FragmentPagerAdapter {
	/**
	 * Hosting activity, passed into every fragment this adapter creates.
	 */
	private BottomNavigateActivity activity;

	public BtmNaviSwitchAdapter(FragmentManager fm, BottomNavigateActivity activity) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Logged out, position 0 is looked up as page value 1 and position 1 as page value 2.
		int page = UserService.isLogin() ? position : position + 1;
		switch (page) {
			case BottomNavigateActivity.PAGE_QUERY:
				return new SubjectInfoFragment(activity);
			case BottomNavigateActivity.PAGE_STUDY:
				return new ExamSelectFragment(activity);
			default:
				return new CheatSelectFragment(activity);
		}
	}

	@Override
	public int getCount() {
		return UserService.isLogin() ? 3 : 2;
	}
}
