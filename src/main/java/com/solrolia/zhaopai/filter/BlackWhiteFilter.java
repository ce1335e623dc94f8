/*
 * Changes the Image in place and returns it. The weights 299, 587 and 114 sum to 1000, so white
 * stays 255, while pure red 255,0,0 gives 255*299/1000 = 76.
 */
package com.solrolia.zhaopai.filter;

/** 黑白: each pixel becomes its luminance. */
public class BlackWhiteFilter implements IImageFilter {
	@Override
	public Image process(Image img) {
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int l = (img.getRComponent(x, y) * 299 + img.getGComponent(x, y) * 587 + img.getBComponent(x, y) * 114) / 1000;
				img.setPixelColor(x, y, l, l, l);
			}
		}
		return img;
	}
}
