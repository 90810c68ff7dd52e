/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

/** The root of what the engine shows; hands each touch to the registered areas that contain it. */
public class Scene extends Entity {
	private final List<Entity> touchAreas = new ArrayList<Entity>();

	public void registerTouchArea(Entity pTouchArea) {
		touchAreas.add(pTouchArea);
	}

	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		for (Entity area : new ArrayList<Entity>(touchAreas)) {
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				float[] local = area.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		return false;
	}
}
