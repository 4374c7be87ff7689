/*
 * Builds the dot indicators under an image pager. setCircleImageLayout must be called with the
 * page count before getCircleImageLayout, which stores each dot it creates into that array by
 * index. setPageIndex changes only which dot later calls draw as focused; it does not touch dots
 * already made.
 */
package com.miravel.administrator.dscpsmobile.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miravel.administrator.dscpsmobile.R;

/**
 * 图片滑动页下方的圆点指示。
 */
public class SlideImageLayout {
	private final Activity activity;
	private ImageView[] circleImages;
	private int pageIndex = 0;

	public SlideImageLayout(Activity activity) {
		this.activity = activity;
	}

	public void setCircleImageLayout(int count) {
		circleImages = new ImageView[count];
	}

	// 第index页的圆点，第一页为选中状态
	public ImageView getCircleImageLayout(int index) {
		ImageView circle = new ImageView(activity);
		circle.setBackgroundResource(index == pageIndex ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
		// index must be below the count given to setCircleImageLayout, or this store throws.
		circleImages[index] = circle;
		return circle;
	}

	// 将圆点按指定大小包装，放入圆点行
	public View getLinearLayout(View view, int width, int height) {
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// Side margins are half the width, so a width of 10 gives 5 on each side, and adjacent
		// dots sit 10 apart.
		params.setMargins(width / 2, 0, width / 2, 0);
		layout.addView(view, params);
		return layout;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}
}
