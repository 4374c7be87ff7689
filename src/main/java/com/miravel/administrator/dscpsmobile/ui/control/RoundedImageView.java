/*
 * Image view that clips its drawing to a rounded rectangle whose corner radius is one sixth of the
 * shorter side; a 120 by 90 view gets a radius of 15. The path object is reused but rebuilt on
 * every draw, so size changes take effect at once.
 */
package com.miravel.administrator.dscpsmobile.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片控件。
 */
public class RoundedImageView extends ImageView {
	private final Path path = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 6f;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// save and restore bracket the clip so that it does not reach later drawing on the same
		// canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
