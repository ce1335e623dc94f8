package com.solrolia.zhaopai.filter;

/** The editor's 原图 entry: gives back the photo's pixels unchanged. */
public class SaturationModifyFilter implements IImageFilter {
	@Override
	public Image process(Image img) {
		return img;
	}
}
