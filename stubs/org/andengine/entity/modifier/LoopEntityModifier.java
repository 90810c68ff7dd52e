/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/** Runs its modifier again each time it finishes: for ever, or the given number of times. */
public class LoopEntityModifier extends EntityModifier {
	private static final int LOOP_CONTINUOUS = -1;

	private final EntityModifier modifier;
	private final int loopCount;
	private int loop;

	public LoopEntityModifier(EntityModifier pEntityModifier) {
		this(pEntityModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(EntityModifier pEntityModifier, int pLoopCount) {
		super(0);
		modifier = pEntityModifier;
		loopCount = pLoopCount;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, Entity pEntity) {
		float used = 0;
		while (!isFinished()) {
			used += modifier.onUpdate(pSecondsElapsed - used, pEntity);
			if (!modifier.isFinished()) {
				break;
			}
			loop++;
			modifier.reset();
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return loopCount != LOOP_CONTINUOUS && loop >= loopCount;
	}

	@Override
	public void reset() {
		loop = 0;
		modifier.reset();
	}
}
