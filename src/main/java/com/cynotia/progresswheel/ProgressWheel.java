/*
 * Draws a grey full ring, a red arc on top of it and a centred text, with sizes in dp scaled by
 * the display density. setProgress and setText store their value and call invalidate, so onDraw
 * repaints with it; nothing is measured or clamped.
 */
package com.cynotia.progresswheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows the progress, in degrees of 360, with a text in its middle.
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress = 0;
	private String text = "";

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(8 * density);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(8 * density);
		barPaint.setColor(Color.RED);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centred on its path, so insetting by the full stroke width leaves a
		// half-width margin. A 100 px view at density 1 gets bounds from 8 to 92.
		float inset = rimPaint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Starts at -90 degrees, the top of the ring, and sweeps clockwise by progress degrees, so
		// 90 draws a quarter ring.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
		// ascent is negative, so this puts the text's vertical middle on the view's middle. With
		// ascent -19 and descent 5, the baseline sits 7 px below centre.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
