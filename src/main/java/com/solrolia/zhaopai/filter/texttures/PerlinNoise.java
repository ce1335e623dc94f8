package com.solrolia.zhaopai.filter.texttures;

/** Smoothly interpolated lattice noise in [-1, 1], summed over octaves of doubling frequency. */
public class PerlinNoise {
	private final double frequency, amplitude, persistence;
	private final int octaves;

	public PerlinNoise(float initFrequency, double initAmplitude, double persistence, int octaves) {
		this.frequency = initFrequency;
		this.amplitude = initAmplitude;
		this.persistence = persistence;
		this.octaves = octaves;
	}

	public double Function2D(double x, double y) {
		double sum = 0, f = frequency, a = amplitude;
		for (int i = 0; i < octaves; i++, f *= 2, a *= persistence) {
			sum += a * smooth(x * f, y * f);
		}
		return sum;
	}

	private static double smooth(double x, double y) {
		int ix = (int) Math.floor(x), iy = (int) Math.floor(y);
		double fx = fade(x - ix), fy = fade(y - iy);
		double top = lerp(lattice(ix, iy), lattice(ix + 1, iy), fx);
		return lerp(top, lerp(lattice(ix, iy + 1), lattice(ix + 1, iy + 1), fx), fy);
	}

	private static double lattice(int x, int y) {
		int h = x * 374761393 + y * 668265263;
		h = (h ^ (h >>> 13)) * 1274126177;
		return ((h ^ (h >>> 16)) & 0xFFFF) / 32767.5 - 1;
	}

	private static double fade(double t) {
		return t * t * (3 - 2 * t);
	}

	private static double lerp(double a, double b, double t) {
		return a + (b - a) * t;
	}
}
