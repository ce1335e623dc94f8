/*
 * Shows a mark bitmap through one Matrix, which every step shares. onSizeChanged centres the mark
 * once, and onDraw paints it. Touch events change the matrix: one finger moves it, and two fingers
 * scale it about their starting midpoint. CreatNewPhoto paints the mark with the same matrix onto
 * a transparent bitmap the size of the view.
 */
package com.solrolia.zhaopai.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/** A mark over the photo, first centred: one finger drags it, two fingers pinch-zoom it. */
public class TouchImageView extends View {
	private final Bitmap mark;
	private final Matrix matrix = new Matrix();
	/**
	 * A copy of matrix taken when a pinch starts; each move rebuilds from it, so the scale is
	 * measured against the start and is not compounded.
	 */
	private final Matrix saved = new Matrix();
	/**
	 * placed stops later size changes from centring again a mark that has been moved.
	 */
	private boolean placed, zooming;
	private float lastX, lastY, startDist, midX, midY;

	public TouchImageView(Context context, Bitmap mark) {
		super(context);
		this.mark = mark;
	}

	/** The mark at its current place and scale on a transparent bitmap the size of this view. */
	public Bitmap CreatNewPhoto() {
		Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(b).drawBitmap(mark, matrix, null);
		return b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!placed) {
			// Example: a 400x300 view and a 100x50 mark give a translation of (150, 125).
			matrix.setTranslate((w - mark.getWidth()) / 2f, (h - mark.getHeight()) / 2f);
			placed = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mark, matrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (e.getPointerCount() == 2) {
				startDist = (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
				midX = (e.getX(0) + e.getX(1)) / 2;
				midY = (e.getY(0) + e.getY(1)) / 2;
				saved.set(matrix);
				// A pinch that starts less than 10 px apart is not treated as a zoom, which keeps
				// startDist away from zero.
				zooming = startDist > 10;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming) {
				// Example: fingers 100 px apart that are now 150 px apart give s = 1.5.
				float s = (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) / startDist;
				matrix.set(saved);
				matrix.postScale(s, s, midX, midY);
			} else if (e.getPointerCount() == 1) {
				matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			zooming = false;
			// Picks the pointer that stays down, so the next drag starts from it and does not jump
			// by the gap between the fingers.
			int rest = e.getActionIndex() == 0 ? 1 : 0;
			lastX = e.getX(rest);
			lastY = e.getY(rest);
			break;
		}
		// Returning true for every event, ACTION_DOWN included, is what keeps the later move
		// events coming to this view.
		return true;
	}
}
