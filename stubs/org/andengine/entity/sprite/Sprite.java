/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** An entity the size of its texture region. */
public class Sprite extends Entity {
	private TextureRegion textureRegion;

	public Sprite(float pX, float pY, TextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		setPosition(pX, pY);
		textureRegion = pTextureRegion;
	}

	public TextureRegion getTextureRegion() {
		return textureRegion;
	}

	protected void setTextureRegion(TextureRegion pTextureRegion) {
		textureRegion = pTextureRegion;
	}

	@Override
	public float getWidth() {
		return textureRegion.getWidth();
	}

	@Override
	public float getHeight() {
		return textureRegion.getHeight();
	}

	public void setBlendFunction(int pBlendFunctionSource, int pBlendFunctionDestination) {
	}
}
