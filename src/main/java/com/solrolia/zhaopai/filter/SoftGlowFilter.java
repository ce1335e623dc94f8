package com.solrolia.zhaopai.filter;

/** Blurs a copy, brightens it and screens it over the image; sharpness keeps that share of the original. */
public class SoftGlowFilter implements IImageFilter {
	private final int radius;
	private final float sharpness, brightness;

	public SoftGlowFilter(int blurRadius, float sharpness, float brightness) {
		this.radius = blurRadius;
		this.sharpness = sharpness;
		this.brightness = brightness;
	}

	@Override
	public Image process(Image img) {
		int w = img.getWidth(), h = img.getHeight();
		int[] glow = blur(blur(img.colorArray, w, h, true), w, h, false);
		int[] c = new int[3];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				c[0] = img.getRComponent(x, y);
				c[1] = img.getGComponent(x, y);
				c[2] = img.getBComponent(x, y);
				for (int i = 0; i < 3; i++) {
					int g = Image.clamp(Math.round(((glow[y * w + x] >> (16 - 8 * i)) & 0xFF) * (1 + brightness)));
					int s = 255 - (255 - c[i]) * (255 - g) / 255;
					c[i] += Math.round((s - c[i]) * (1 - sharpness));
				}
				img.setPixelColor(x, y, c[0], c[1], c[2]);
			}
		}
		return img;
	}

	private int[] blur(int[] p, int w, int h, boolean horizontal) {
		int[] out = new int[p.length];
		int len = horizontal ? w : h, lines = horizontal ? h : w;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
					int c = p[horizontal ? l * w + k : k * w + l];
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
				}
				out[horizontal ? l * w + i : i * w + l] = (r / n << 16) | (g / n << 8) | b / n;
			}
		}
		return out;
	}
}
