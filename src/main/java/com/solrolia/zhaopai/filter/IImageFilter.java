package com.solrolia.zhaopai.filter;

public interface IImageFilter {
	Image process(Image image);
}
