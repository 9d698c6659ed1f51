// Stand-in for AndEngine's EntityModifier (game engine, not rebuilt): tells its listener when it
// starts (first update) and when it finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	/**
	 * Holds one listener, fixed when the modifier is made; AndEngine's modifiers keep a list of
	 * listeners that addModifierListener can add to.
	 */
	private final IEntityModifierListener mListener;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(IEntityModifierListener pListener) {
		mListener = pListener;
	}

	@Override
	public final float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished)
			return 0;
		if (!mStarted) {
			mStarted = true;
			if (mListener != null)
				mListener.onModifierStarted(this, pItem);
		}
		float used = onManagedUpdate(pSecondsElapsed, pItem);
		if (isManagedFinished()) {
			mFinished = true;
			if (mListener != null)
				mListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mStarted = false;
		mFinished = false;
	}

	protected abstract float onManagedUpdate(float pSecondsElapsed, IEntity pItem);

	protected abstract boolean isManagedFinished();
}
