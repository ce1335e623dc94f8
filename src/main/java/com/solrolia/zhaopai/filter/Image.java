package com.solrolia.zhaopai.filter;

import android.graphics.Bitmap;

/** Pixels of a bitmap as an ARGB array that filters change; copyPixelsFromBuffer writes them to destImage. */
public class Image {
	public Bitmap image;
	public Bitmap destImage;
	public int[] colorArray;
	private final int width, height;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		destImage = img.copy(Bitmap.Config.ARGB_8888, true);
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		return (colorArray[y * width + x] >> 16) & 0xFF;
	}

	public int getGComponent(int x, int y) {
		return (colorArray[y * width + x] >> 8) & 0xFF;
	}

	public int getBComponent(int x, int y) {
		return colorArray[y * width + x] & 0xFF;
	}

	public void setPixelColor(int x, int y, int r, int g, int b) {
		colorArray[y * width + x] = (colorArray[y * width + x] & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	public static int clamp(int c) {
		return c < 0 ? 0 : c > 255 ? 255 : c;
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}
}
