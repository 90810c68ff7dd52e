/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/** Changes its entity over its duration, as updates pass. */
public abstract class EntityModifier {
	private final float duration;
	private float secondsElapsed;

	protected EntityModifier(float pDuration) {
		duration = pDuration;
	}

	/** Runs up to the given seconds of this modifier and returns the seconds it used. */
	public float onUpdate(float pSecondsElapsed, Entity pEntity) {
		float before = secondsElapsed;
		secondsElapsed = Math.min(duration, secondsElapsed + pSecondsElapsed);
		onSetValue(pEntity, before / duration, secondsElapsed / duration);
		return secondsElapsed - before;
	}

	/** Moves the entity from the fraction done before this step to the fraction done after it. */
	protected void onSetValue(Entity pEntity, float pFromPercent, float pToPercent) {
	}

	public boolean isFinished() {
		return secondsElapsed >= duration;
	}

	public void reset() {
		secondsElapsed = 0;
	}
}
