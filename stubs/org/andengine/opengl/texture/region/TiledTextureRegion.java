/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

/** A texture cut into columns and rows of equal tiles; its size is one tile's. */
public class TiledTextureRegion extends TextureRegion {
	private final int tileCount;

	public TiledTextureRegion(Texture pTexture, int pTileColumns, int pTileRows) {
		super(pTexture, pTexture.getWidth() / (float) pTileColumns, pTexture.getHeight() / (float) pTileRows);
		tileCount = pTileColumns * pTileRows;
	}

	public int getTileCount() {
		return tileCount;
	}
}
