/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/** Updates the scene shown and hands it the view's touches in camera coordinates. */
public class Engine implements View.OnTouchListener {
	private final Camera camera;
	private Scene scene;

	public Engine(EngineOptions pEngineOptions) {
		camera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return camera;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene pScene) {
		scene = pScene;
	}

	public void onUpdate(float pSecondsElapsed) {
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pEvent) {
		if (scene != null) {
			scene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(),
					pEvent.getX() * camera.getWidth() / pView.getWidth(),
					pEvent.getY() * camera.getHeight() / pView.getHeight()));
		}
		return true;
	}
}
