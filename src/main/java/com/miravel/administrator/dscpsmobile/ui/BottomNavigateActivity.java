/*
 * Hosts three tabs (query, study, cheat) through a RadioGroup and a ViewPager kept in sync both
 * ways. Tabs are named by PAGE_ constants. When the user is not logged in, the query button is
 * hidden and pager positions are treated as one less than the constants. Going into the pager the
 * code subtracts one, and coming out setPage adds it back.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.adapter.BtmNaviSwitchAdapter;
import com.miravel.administrator.dscpsmobile.service.UserService;

public class BottomNavigateActivity extends FragmentActivity {
	public static final int PAGE_QUERY = 0;
	public static final int PAGE_STUDY = 1;
	public static final int PAGE_CHEAT = 2;
	
	private RadioGroup mSwitcher;
	private ViewPager mSearchVp;
	
	public static void startBottomNavigateActivity(Context context) {
		context.startActivity(new Intent(context, BottomNavigateActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_btm_navi);
		MainApplication.getInstance().addActivity(this);
		
		getViews();
		updateViews();
		
		// The "page" extra is a PAGE_ constant, not a pager position. The shift below converts it.
		// Without the extra a logged-out user, who has no query tab, gets the study tab.
		int page = getIntent().getIntExtra("page", UserService.isLogin() ? PAGE_QUERY : PAGE_STUDY);
		
		if (!UserService.isLogin()) {
			// For example, logged out with no extra, PAGE_STUDY 1 becomes pager position 0.
			page--;
		}
		
		setCurPage(page);
	}
	
	private void getViews() {
		mSwitcher = (RadioGroup) findViewById(R.id.navi_switcher);
		mSwitcher.setOnCheckedChangeListener(mCheckedChgListener);
		
		mSearchVp = (ViewPager) findViewById(R.id.navi_view_pager);
		mSearchVp.setAdapter(new BtmNaviSwitchAdapter(getSupportFragmentManager(), this));
		mSearchVp.setOnPageChangeListener(mPageChgListener);
	}
	
	private void updateViews() {
		if (!UserService.isLogin()) {
			((RadioButton) findViewById(R.id.navi_switcher_item_query)).setVisibility(View.GONE);
		}
	}
	
	private void setCurPage(int page) {
		// setPage runs either way, so the radio is checked even when the pager is already on that
		// position and reports no change.
		if (mSearchVp.getCurrentItem() != page) {
			mSearchVp.setCurrentItem(page);
		}
		
		setPage(page);
	}
	
	private RadioGroup.OnCheckedChangeListener mCheckedChgListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int cur = PAGE_QUERY;
			switch (checkedId) {
			case R.id.navi_switcher_item_query:
				cur = PAGE_QUERY;
				break;
				
			case R.id.navi_switcher_item_study:
				cur = PAGE_STUDY;
				break;

			case R.id.navi_switcher_item_cheat:
				cur = PAGE_CHEAT;
				break;
			}
			
			if (!UserService.isLogin()) {
				cur--;
			}
			
			// This guard ends the round trip: setCurrentItem triggers onPageSelected, which calls
			// setPage, which checks the radio. That radio check finds the pager already on the
			// page.
			if (mSearchVp.getCurrentItem() != cur) {
				mSearchVp.setCurrentItem(cur);
			}
		}
	};
	
	private void setPage(int page) {
		if (!UserService.isLogin()) {
			// Reverses the shift: logged out, pager position 1 becomes PAGE_CHEAT 2.
			page++;
		}
		
		switch (page) {
		case PAGE_QUERY:
			mSwitcher.check(R.id.navi_switcher_item_query);
			break;
			
		case PAGE_STUDY:
			mSwitcher.check(R.id.navi_switcher_item_study);
			break;
			
		case PAGE_CHEAT:
			mSwitcher.check(R.id.navi_switcher_item_cheat);
			break;
		}
	}
	
	private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			int vpItem = mSearchVp.getCurrentItem();
			setPage(vpItem);
		}
	};
}
