package com.norravan.invader;

import android.graphics.Typeface;
import android.view.KeyEvent;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * The screens opened from the top screen inside the game activity: a click for each choice taken,
 * words in a white font, and Back to the top screen.
 */
public abstract class MenuScene extends KeyListenScene {

	/** The click played when a choice is taken. */
	protected Sound btnPressedSound;
	/** The white font, made by the first addText. */
	private Font font;

	public MenuScene(MultiSceneActivity base) {
		super(base);
	}

	@Override
	public void prepareSoundAndMusic() {
		try {
			btnPressedSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "click.wav");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/** Back returns to the top screen. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			getBaseActivity().backToInitial();
		}
		return true;
	}

	/** Attaches and returns a Text of up to 30 characters in the menus' white font. */
	protected Text addText(float x, float y, CharSequence text) {
		if (font == null) {
			Texture fontTexture = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			font = new Font(getBaseActivity().getFontManager(), fontTexture, Typeface.DEFAULT_BOLD, 24, true, Color.WHITE);
			getBaseActivity().getTextureManager().loadTexture(fontTexture);
			getBaseActivity().getFontManager().loadFont(font);
		}
		Text textEntity = new Text(x, y, font, text, 30, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(textEntity);
		return textEntity;
	}
}
