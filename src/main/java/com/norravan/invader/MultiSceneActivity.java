package com.norravan.invader;

import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;

import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The game's activity: it records the scenes shown, hands key events to the last one first, and
 * goes back to the top screen.
 */
public abstract class MultiSceneActivity extends SimpleBaseGameActivity {

	private final ArrayList<KeyListenScene> sceneArray = new ArrayList<KeyListenScene>();

	public ResourceUtil getResourceUtil() {
		return ResourceUtil.getInstance(this);
	}

	/** Records the scene that the engine now shows. */
	public void appendScene(KeyListenScene scene) {
		sceneArray.add(scene);
	}

	/** Shows a new top screen in place of every recorded scene. */
	public void backToInitial() {
		getResourceUtil().resetAllTexture();
		sceneArray.clear();
		KeyListenScene scene = new TopScene(this);
		getEngine().setScene(scene);
		appendScene(scene);
	}

	/** Back to the top screen after a game, telling the score that MainScene saved. */
	public void backToInitialGameOver() {
		backToInitial();
		Toast.makeText(this, getString(R.string.game_over, SPUtil.getInstance(this).getCurrentScore()), Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (!sceneArray.isEmpty() && sceneArray.get(sceneArray.size() - 1).dispatchKeyEvent(e)) {
			return true;
		}
		return super.dispatchKeyEvent(e);
	}
}
