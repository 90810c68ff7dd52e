package com.norravan.invader;

import android.graphics.Typeface;
import android.view.KeyEvent;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * The game's scenes. Each belongs to a MultiSceneActivity, which hands it key events first, and
 * loads its sounds in this constructor, before the subclass's init builds it.
 */
public abstract class KeyListenScene extends Scene {

	private final MultiSceneActivity baseActivity;
	/** The menus' white font, made by the first addText. */
	private Font font;

	public KeyListenScene(MultiSceneActivity baseActivity) {
		this.baseActivity = baseActivity;
		prepareSoundAndMusic();
	}

	public MultiSceneActivity getBaseActivity() {
		return baseActivity;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	/** True when the scene handled the key, false to leave it to the activity. */
	public abstract boolean dispatchKeyEvent(KeyEvent e);

	/** Centres the entity in the camera. */
	public void placeToCenter(Entity entity) {
		entity.setPosition(
				baseActivity.getEngine().getCamera().getWidth() / 2 - entity.getWidth() / 2,
				baseActivity.getEngine().getCamera().getHeight() / 2 - entity.getHeight() / 2);
	}

	/** Attaches and returns a Text of up to 30 characters in the menus' white font. */
	protected Text addText(float x, float y, CharSequence text) {
		if (font == null) {
			Texture fontTexture = new BitmapTextureAtlas(baseActivity.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			font = new Font(baseActivity.getFontManager(), fontTexture, Typeface.DEFAULT_BOLD, 24, true, Color.WHITE);
			baseActivity.getTextureManager().loadTexture(fontTexture);
			baseActivity.getFontManager().loadFont(font);
		}
		Text textEntity = new Text(x, y, font, text, 30, new TextOptions(HorizontalAlign.LEFT), baseActivity.getVertexBufferObjectManager());
		attachChild(textEntity);
		return textEntity;
	}
}
