// Stand-in for AndEngine's DurationEntityModifier (game engine, not rebuilt): runs for a duration and
// sets its value by linear interpolation.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class DurationEntityModifier extends EntityModifier {
	private final float mDuration;
	private float mSecondsElapsed;

	protected DurationEntityModifier(float pDuration, IEntityModifierListener pListener) {
		super(pListener);
		mDuration = pDuration;
	}

	@Override
	protected float onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
		mSecondsElapsed += used;
		onSetValue(pItem, mDuration <= 0 ? 1 : mSecondsElapsed / mDuration);
		return used;
	}

	@Override
	protected boolean isManagedFinished() {
		return mSecondsElapsed >= mDuration;
	}

	@Override
	public void reset() {
		super.reset();
		mSecondsElapsed = 0;
	}

	/** pPercentage runs from 0 to 1. */
	protected abstract void onSetValue(IEntity pItem, float pPercentage);

	protected static float lerp(float pFrom, float pTo, float pPercentage) {
		return pFrom + (pTo - pFrom) * pPercentage;
	}
}
