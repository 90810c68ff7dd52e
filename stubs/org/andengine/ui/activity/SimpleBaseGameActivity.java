/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Creates the engine and its first scene, shows a plain view that passes its touches to the
 * engine, and updates the engine from the main looper about 60 times a second while resumed.
 */
public abstract class SimpleBaseGameActivity extends Activity {
	private static final long UPDATE_INTERVAL_MILLIS = 16;

	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final SoundManager soundManager = new SoundManager();
	private final MusicManager musicManager = new MusicManager();
	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Engine engine;
	private long lastUpdateMillis;

	/**
	 * Engine updates run on the main looper here; AndEngine updates the engine on its own update
	 * thread.
	 */
	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			engine.onUpdate((now - lastUpdateMillis) / 1000f);
			lastUpdateMillis = now;
			handler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
		}
	};

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Engine options, resources and the first scene are all made here in onCreate, whereas
		// AndEngine creates resources and the scene only after its GL surface exists.
		engine = new Engine(onCreateEngineOptions());
		onCreateResources();
		engine.setScene(onCreateScene());
		View view = new View(this);
		view.setOnTouchListener(engine);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastUpdateMillis = SystemClock.uptimeMillis();
		handler.postDelayed(updateRunnable, UPDATE_INTERVAL_MILLIS);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(updateRunnable);
		super.onPause();
	}

	public Engine getEngine() {
		return engine;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public FontManager getFontManager() {
		return fontManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public MusicManager getMusicManager() {
		return musicManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return vertexBufferObjectManager;
	}
}
