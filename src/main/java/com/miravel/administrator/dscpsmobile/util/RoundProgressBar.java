/*
 * Draws a ring progress indicator. setProgress clamps its value and requests a redraw. onDraw
 * paints a grey full circle, then a green arc for the progress, then the percentage centred in the
 * ring. The stroke width is a tenth of the view's width, so the ring scales with the view.
 */
package com.miravel.administrator.dscpsmobile.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：0-100，圆弧表示进度，中间显示百分比。
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress = 0;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamped to 0–100, so 150 shows as 100 and -5 as 0, and the arc never passes a full turn.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getWidth() / 10f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFCFD8DC);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF2E7D32);
		// Starting at -90 puts the arc's origin at the top; progress 25 sweeps 360 × 25 / 100 = 90
		// degrees clockwise.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF263238);
		paint.setTextSize(getHeight() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
