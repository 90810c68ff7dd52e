/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(Texture pTexture) {
		return new TextureRegion(pTexture, pTexture.getWidth(), pTexture.getHeight());
	}

	public static TiledTextureRegion extractTiledFromTexture(Texture pTexture, int pTileColumns, int pTileRows) {
		return new TiledTextureRegion(pTexture, pTileColumns, pTileRows);
	}
}
