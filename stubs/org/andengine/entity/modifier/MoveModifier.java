// Stand-in for AndEngine's MoveModifier (game engine, not rebuilt): moves from one point to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Always linear; AndEngine's MoveModifier can also take an ease function, absent here.
 */
public class MoveModifier extends DurationEntityModifier {
	private final float mFromX, mToX, mFromY, mToY;

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
			IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		pItem.setX(lerp(mFromX, mToX, pPercentage));
		pItem.setY(lerp(mFromY, mToY, pPercentage));
	}
}
