/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class ScaleModifier extends EntityModifier {
	private final float fromScale, toScale;

	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
		super(pDuration);
		fromScale = pFromScale;
		toScale = pToScale;
	}

	@Override
	protected void onSetValue(Entity pEntity, float pFromPercent, float pToPercent) {
		pEntity.setScale(fromScale + (toScale - fromScale) * pToPercent);
	}
}
