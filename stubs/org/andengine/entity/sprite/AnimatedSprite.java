/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A sprite of one tile of its sheet; animate steps through the tiles in a loop. */
public class AnimatedSprite extends Sprite {
	private final int tileCount;
	private int currentTileIndex;
	private float frameDuration, frameSecondsElapsed;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		tileCount = pTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return currentTileIndex;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		currentTileIndex = pCurrentTileIndex;
	}

	public void animate(long pFrameDurationEach) {
		frameDuration = pFrameDurationEach / 1000f;
		frameSecondsElapsed = 0;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (frameDuration > 0) {
			frameSecondsElapsed += pSecondsElapsed;
			while (frameSecondsElapsed >= frameDuration) {
				frameSecondsElapsed -= frameDuration;
				currentTileIndex = (currentTileIndex + 1) % tileCount;
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
