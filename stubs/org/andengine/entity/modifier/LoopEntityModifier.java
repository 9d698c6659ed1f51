// Stand-in for AndEngine's LoopEntityModifier (game engine, not rebuilt): runs its modifier again and
// again, a given number of times or without end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
	private static final int LOOP_CONTINUOUS = -1;
	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(IEntityModifier pModifier) {
		this(pModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
		// No listener here; AndEngine's loop modifier can also take an entity-modifier listener
		// and a loop listener told as each loop starts and ends.
		super(null);
		mModifier = pModifier;
		mLoopCount = pLoopCount;
	}

	@Override
	protected float onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		float left = pSecondsElapsed;
		while (!isManagedFinished()) {
			float used = mModifier.onUpdate(left, pItem);
			left -= used;
			if (!mModifier.isFinished())
				break;
			mLoop++;
			mModifier.reset();
			if (used <= 0)
				break;
		}
		return pSecondsElapsed - left;
	}

	@Override
	protected boolean isManagedFinished() {
		return mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount;
	}

	@Override
	public void reset() {
		super.reset();
		mLoop = 0;
		mModifier.reset();
	}
}
