/*
 * Sets up the engine with a fixed landscape 800 x 480 camera that keeps its proportions on any
 * screen. It starts on a top screen and records it with the activity, so key events reach it
 * first.
 */
package com.norravan.invader;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;

/**
 * The launcher: an 800 x 480 landscape camera, with the top screen first.
 */
public class MainActivity extends MultiSceneActivity {

	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	@Override
	public EngineOptions onCreateEngineOptions() {
		Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument turns fullscreen on. The ratio policy scales the 800:480 view to the
		// screen without stretching it.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
	}

	@Override
	protected void onCreateResources() {
	}

	@Override
	protected Scene onCreateScene() {
		TopScene scene = new TopScene(this);
		appendScene(scene);
		return scene;
	}
}
