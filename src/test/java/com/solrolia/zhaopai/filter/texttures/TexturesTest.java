/*
 * Checks that each of the four texture generators returns a height-by-width grid, here 30 rows of
 * 40. Every value must lie within 0 to 1, and the spread must exceed 0.2, so no texture comes back
 * flat.
 */
package com.solrolia.zhaopai.filter.texttures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TexturesTest {
	@Test
	public void eachGeneratorFillsTheAskedSizeWithVaryingValues() {
		for (ITextureGenerator g : new ITextureGenerator[] { new CloudsTexture(), new LabyrinthTexture(),
				new TextileTexture(), new WoodTexture() }) {
			float[][] t = g.Generate(40, 30);
			assertEquals(30, t.length);
			float min = 1, max = 0;
			for (float[] row : t) {
				assertEquals(40, row.length);
				for (float v : row) {
					assertTrue(v >= 0 && v <= 1);
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
			assertTrue(g.getClass().getSimpleName(), max - min > 0.2f);
		}
	}
}
