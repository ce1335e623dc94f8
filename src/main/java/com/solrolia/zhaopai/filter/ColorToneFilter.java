/*
 * Changes the Image in place and returns it. light 0 leaves every pixel unchanged, since (t*0 +
 * c*255)/255 = c, and light 255 gives the pure overlay.
 */
package com.solrolia.zhaopai.filter;

/** Tints the image: its grey is overlaid with the colour, mixed in by light/255. */
public class ColorToneFilter implements IImageFilter {
	private final int color, light;

	public ColorToneFilter(int color, int light) {
		this.color = color;
		this.light = light;
	}

	@Override
	public Image process(Image img) {
		int[] tone = { (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF };
		int[] c = new int[3];
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				c[0] = img.getRComponent(x, y);
				c[1] = img.getGComponent(x, y);
				c[2] = img.getBComponent(x, y);
				int l = (c[0] * 299 + c[1] * 587 + c[2] * 114) / 1000;
				for (int i = 0; i < 3; i++) {
					// Overlay of the grey level with the tone channel. For l=100 and a tone of
					// 200, t = 2*100*200/255 = 156; with light 128 and a channel of 100, the next
					// line gives (156*128 + 100*127)/255 = 128.
					int t = l < 128 ? 2 * l * tone[i] / 255 : 255 - 2 * (255 - l) * (255 - tone[i]) / 255;
					c[i] = (t * light + c[i] * (255 - light)) / 255;
				}
				img.setPixelColor(x, y, c[0], c[1], c[2]);
			}
		}
		return img;
	}
}
