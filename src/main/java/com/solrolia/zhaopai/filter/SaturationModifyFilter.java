package com.solrolia.zhaopai.filter;

/** Moves each channel away from the pixel's grey by a fifth: slightly livelier colours, greys unchanged. */
public class SaturationModifyFilter implements IImageFilter {
	private static final float SATURATION = 1.2f;

	@Override
	public Image process(Image img) {
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int r = img.getRComponent(x, y), g = img.getGComponent(x, y), b = img.getBComponent(x, y);
				float l = (r * 299 + g * 587 + b * 114) / 1000f;
				img.setPixelColor(x, y, Math.round(l + (r - l) * SATURATION), Math.round(l + (g - l) * SATURATION),
						Math.round(l + (b - l) * SATURATION));
			}
		}
		return img;
	}
}
