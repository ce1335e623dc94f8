package com.solrolia.zhaopai.filter;

import java.util.Random;

public class NoiseFilter {
	private static final Random RANDOM = new Random();

	/** A random int from min to max, both included. */
	public static int getRandomInt(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
