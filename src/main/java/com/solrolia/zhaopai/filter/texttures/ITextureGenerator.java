package com.solrolia.zhaopai.filter.texttures;

/**
 * Provides an interface for generating 2D texture from noise functions.
 * 
 */
public interface ITextureGenerator
{
	/**
	 * Generates a texture from noise function.
	 * 
	 * @param AWidth
	 *            Horizontal size of texture.
	 * @param AHeight
	 *            Vertical size of texture.
	 */
	public float[][] Generate(int AWidth, int AHeight);

	/**
	 * Assigns a new random index offset to texture generator.
	 */
	public void Reset();

}
