/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Shows its pressed region from touch down, and is clicked on touch up. */
public class ButtonSprite extends Sprite {
	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final TextureRegion normalTextureRegion, pressedTextureRegion;
	private boolean pressed;
	private OnClickListener onClickListener;

	public ButtonSprite(float pX, float pY, TextureRegion pNormalTextureRegion, TextureRegion pPressedTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
		normalTextureRegion = pNormalTextureRegion;
		pressedTextureRegion = pPressedTextureRegion;
	}

	public void setOnClickListener(OnClickListener pOnClickListener) {
		onClickListener = pOnClickListener;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			pressed = true;
			setTextureRegion(pressedTextureRegion);
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && pressed) {
			pressed = false;
			setTextureRegion(normalTextureRegion);
			if (onClickListener != null) {
				onClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}
}
