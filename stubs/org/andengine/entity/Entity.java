/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.EntityModifier;
import org.andengine.input.touch.TouchEvent;

/**
 * A node of the scene tree. Its position is its top left corner in its parent's space; it is
 * scaled and turned about its own centre. Each update runs its update handlers, then its entity
 * modifiers, then its children.
 */
public class Entity {
	private Entity parent;
	private final List<Entity> children = new ArrayList<Entity>();
	private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
	private final List<EntityModifier> entityModifiers = new ArrayList<EntityModifier>();
	private float x, y, rotation, scaleX = 1, scaleY = 1, alpha = 1;
	private int tag, zIndex;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float pX) {
		x = pX;
	}

	public void setY(float pY) {
		y = pY;
	}

	public void setPosition(float pX, float pY) {
		x = pX;
		y = pY;
	}

	public float getWidth() {
		return 0;
	}

	public float getHeight() {
		return 0;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float pRotation) {
		rotation = pRotation;
	}

	public void setScale(float pScale) {
		scaleX = pScale;
		scaleY = pScale;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float pAlpha) {
		alpha = pAlpha;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int pTag) {
		tag = pTag;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int pZIndex) {
		zIndex = pZIndex;
	}

	public Entity getParent() {
		return parent;
	}

	public void attachChild(Entity pEntity) {
		pEntity.parent = this;
		children.add(pEntity);
	}

	public boolean detachSelf() {
		if (parent == null) {
			return false;
		}
		parent.children.remove(this);
		parent = null;
		return true;
	}

	public int getChildCount() {
		return children.size();
	}

	public Entity getChildByIndex(int pIndex) {
		return children.get(pIndex);
	}

	/** Orders the children by z-index, keeping the order of equal ones. */
	public void sortChildren() {
		children.sort(Comparator.comparingInt(Entity::getZIndex));
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		updateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
		return updateHandlers.remove(pUpdateHandler);
	}

	public void registerEntityModifier(EntityModifier pEntityModifier) {
		entityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		entityModifiers.clear();
	}

	public final void onUpdate(float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(updateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (EntityModifier modifier : new ArrayList<EntityModifier>(entityModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				entityModifiers.remove(modifier);
			}
		}
		for (Entity child : new ArrayList<Entity>(children)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/** Called by the scene for a touch inside this registered touch area; true when handled. */
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		double radians = Math.toRadians(rotation);
		float dx = (pX - getWidth() / 2) * scaleX, dy = (pY - getHeight() / 2) * scaleY;
		float parentX = x + getWidth() / 2 + (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
		float parentY = y + getHeight() / 2 + (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
		return parent == null ? new float[] { parentX, parentY } : parent.convertLocalToSceneCoordinates(parentX, parentY);
	}

	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		float[] inParent = parent == null ? new float[] { pX, pY } : parent.convertSceneToLocalCoordinates(pX, pY);
		double radians = Math.toRadians(rotation);
		float dx = inParent[0] - x - getWidth() / 2, dy = inParent[1] - y - getHeight() / 2;
		return new float[] {
				getWidth() / 2 + (float) (dx * Math.cos(radians) + dy * Math.sin(radians)) / scaleX,
				getHeight() / 2 + (float) (dy * Math.cos(radians) - dx * Math.sin(radians)) / scaleY };
	}

	public boolean contains(float pX, float pY) {
		float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] < getWidth() && local[1] >= 0 && local[1] < getHeight();
	}

	/** True when the two rectangles overlap in scene space, however each is turned. */
	public boolean collidesWith(Entity pOther) {
		float[][] mine = getSceneCorners(), others = pOther.getSceneCorners();
		return !hasSeparatingEdge(mine, others) && !hasSeparatingEdge(others, mine);
	}

	private float[][] getSceneCorners() {
		return new float[][] { convertLocalToSceneCoordinates(0, 0), convertLocalToSceneCoordinates(getWidth(), 0),
				convertLocalToSceneCoordinates(getWidth(), getHeight()), convertLocalToSceneCoordinates(0, getHeight()) };
	}

	/** Whether the normal of one of a's two edge directions has a and b project apart. */
	private static boolean hasSeparatingEdge(float[][] a, float[][] b) {
		for (int edge = 0; edge < 2; edge++) {
			float normalX = a[edge][1] - a[edge + 1][1], normalY = a[edge + 1][0] - a[edge][0];
			float aMin = Float.MAX_VALUE, aMax = -Float.MAX_VALUE, bMin = Float.MAX_VALUE, bMax = -Float.MAX_VALUE;
			for (int corner = 0; corner < 4; corner++) {
				float aProjection = a[corner][0] * normalX + a[corner][1] * normalY;
				float bProjection = b[corner][0] * normalX + b[corner][1] * normalY;
				aMin = Math.min(aMin, aProjection);
				aMax = Math.max(aMax, aProjection);
				bMin = Math.min(bMin, bProjection);
				bMax = Math.max(bMax, bProjection);
			}
			if (aMax < bMin || bMax < aMin) {
				return true;
			}
		}
		return false;
	}
}
