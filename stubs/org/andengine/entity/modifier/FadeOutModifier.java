/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class FadeOutModifier extends EntityModifier {
	public FadeOutModifier(float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onSetValue(Entity pEntity, float pFromPercent, float pToPercent) {
		pEntity.setAlpha(1 - pToPercent);
	}
}
