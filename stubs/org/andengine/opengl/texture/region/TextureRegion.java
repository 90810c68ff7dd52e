/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TextureRegion {
	private final Texture texture;
	private final float width, height;

	public TextureRegion(Texture pTexture, float pWidth, float pHeight) {
		texture = pTexture;
		width = pWidth;
		height = pHeight;
	}

	public Texture getTexture() {
		return texture;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
