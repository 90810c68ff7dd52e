package com.norravan.invader;

import android.view.KeyEvent;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;

/**
 * The game's scenes. Each belongs to a MultiSceneActivity, which hands it key events first, and
 * loads its sounds in this constructor, before the subclass's init builds it.
 */
public abstract class KeyListenScene extends Scene {

	private final MultiSceneActivity baseActivity;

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
}
