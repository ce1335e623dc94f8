package com.solrolia.zhaopai.filter;

/** Screen look: in every 3x3 cell each column favours one of red, green and blue and the last row is a dark scanline. */
public class VideoFilter implements IImageFilter {
	public enum VIDEO_TYPE {
		VIDEO_3X3
	}

	public VideoFilter(VIDEO_TYPE type) {
	}

	@Override
	public Image process(Image img) {
		int[] c = new int[3];
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				c[0] = img.getRComponent(x, y);
				c[1] = img.getGComponent(x, y);
				c[2] = img.getBComponent(x, y);
				for (int i = 0; i < 3; i++) {
					c[i] = (i == x % 3 ? c[i] : c[i] / 2) * (y % 3 == 2 ? 3 : 4) / 4;
				}
				img.setPixelColor(x, y, c[0], c[1], c[2]);
			}
		}
		return img;
	}
}
