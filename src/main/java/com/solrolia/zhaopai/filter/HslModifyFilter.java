package com.solrolia.zhaopai.filter;

/** Turns every pixel's hue by the given degrees, keeping its lightness and saturation. */
public class HslModifyFilter implements IImageFilter {
	private final float hue;

	public HslModifyFilter(float hue) {
		this.hue = hue;
	}

	@Override
	public Image process(Image img) {
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int r = img.getRComponent(x, y), g = img.getGComponent(x, y), b = img.getBComponent(x, y);
				int max = Math.max(r, Math.max(g, b)), d = max - Math.min(r, Math.min(g, b));
				if (d == 0) {
					continue;
				}
				float h = max == r ? (float) (g - b) / d : max == g ? (float) (b - r) / d + 2 : (float) (r - g) / d + 4;
				h = ((h + hue / 60f) % 6 + 6) % 6;
				img.setPixelColor(x, y, channel(5, h, max, d), channel(3, h, max, d), channel(1, h, max, d));
			}
		}
		return img;
	}

	private static int channel(int n, float h, int max, int d) {
		float k = (n + h) % 6;
		return Math.round(max - d * Math.max(0, Math.min(1, Math.min(k, 4 - k))));
	}
}
