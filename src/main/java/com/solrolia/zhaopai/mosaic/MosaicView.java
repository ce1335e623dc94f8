package com.solrolia.zhaopai.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/** Shows an image fitted to the view; a finger drag turns the blocks it passes into their average colour. */
public class MosaicView extends View {
	private Bitmap source, mosaic;
	private final Rect shown = new Rect();
	private int block;
	private float lastX, lastY;

	public MosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSrcPath(String path, Context ctx) {
		source = BitmapFactory.decodeFile(path);
		mosaic = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
		if (source != null) {
			block = Math.max(1, source.getWidth() / 32);
		}
		invalidate();
	}

	public Bitmap save() {
		return mosaic;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mosaic == null) {
			return;
		}
		float s = Math.min((float) getWidth() / mosaic.getWidth(), (float) getHeight() / mosaic.getHeight());
		int w = Math.round(mosaic.getWidth() * s), h = Math.round(mosaic.getHeight() * s);
		shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(mosaic, null, shown, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mosaic == null || shown.isEmpty()) {
			return false;
		}
		float x = (e.getX() - shown.left) * mosaic.getWidth() / shown.width();
		float y = (e.getY() - shown.top) * mosaic.getHeight() / shown.height();
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = x;
			lastY = y;
		} else if (e.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return true;
		}
		int steps = (int) (Math.hypot(x - lastX, y - lastY) * 2 / block) + 1;
		for (int i = 1; i <= steps; i++) {
			pixelate((int) (lastX + (x - lastX) * i / steps), (int) (lastY + (y - lastY) * i / steps));
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private void pixelate(int x, int y) {
		if (x < 0 || y < 0 || x >= mosaic.getWidth() || y >= mosaic.getHeight()) {
			return;
		}
		int x0 = x / block * block, y0 = y / block * block;
		int w = Math.min(block, mosaic.getWidth() - x0), h = Math.min(block, mosaic.getHeight() - y0);
		int[] px = new int[w * h];
		source.getPixels(px, 0, w, x0, y0, w, h);
		long r = 0, g = 0, b = 0;
		for (int c : px) {
			r += (c >> 16) & 0xFF;
			g += (c >> 8) & 0xFF;
			b += c & 0xFF;
		}
		int n = px.length;
		Arrays.fill(px, 0xFF000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n));
		mosaic.setPixels(px, 0, w, x0, y0, w, h);
	}
}
