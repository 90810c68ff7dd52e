/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class RotationByModifier extends EntityModifier {
	private final float rotation;

	public RotationByModifier(float pDuration, float pRotation) {
		super(pDuration);
		rotation = pRotation;
	}

	@Override
	protected void onSetValue(Entity pEntity, float pFromPercent, float pToPercent) {
		pEntity.setRotation(pEntity.getRotation() + rotation * (pToPercent - pFromPercent));
	}
}
