// Stand-in for AndEngine's MoveByModifier (game engine, not rebuilt): moves by an offset from wherever
// the entity is.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends DurationEntityModifier {
	private final float mX, mY;
	private float mLastPercentage;

	public MoveByModifier(float pDuration, float pX, float pY) {
		this(pDuration, pX, pY, null);
	}

	public MoveByModifier(float pDuration, float pX, float pY, IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mX = pX;
		mY = pY;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		float step = pPercentage - mLastPercentage;
		mLastPercentage = pPercentage;
		pItem.setX(pItem.getX() + mX * step);
		pItem.setY(pItem.getY() + mY * step);
	}

	@Override
	public void reset() {
		super.reset();
		mLastPercentage = 0;
	}
}
