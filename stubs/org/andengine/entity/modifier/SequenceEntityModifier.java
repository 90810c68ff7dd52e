/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/** Runs its modifiers one after another, handing each the time the one before left over. */
public class SequenceEntityModifier extends EntityModifier {
	private final EntityModifier[] modifiers;
	private int current;

	public SequenceEntityModifier(EntityModifier... pEntityModifiers) {
		super(0);
		modifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, Entity pEntity) {
		float used = 0;
		while (current < modifiers.length) {
			used += modifiers[current].onUpdate(pSecondsElapsed - used, pEntity);
			if (!modifiers[current].isFinished()) {
				break;
			}
			current++;
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return current == modifiers.length;
	}

	@Override
	public void reset() {
		current = 0;
		for (EntityModifier modifier : modifiers) {
			modifier.reset();
		}
	}
}
