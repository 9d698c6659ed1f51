// Stand-in for AndEngine's ParallelEntityModifier (game engine, not rebuilt): runs its modifiers
// together until all have finished.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(IEntityModifier... pModifiers) {
		super(null);
		// An empty array is accepted here and finishes on the first update; AndEngine's parallel
		// modifier throws an IllegalArgumentException for an empty array.
		mModifiers = pModifiers;
	}

	@Override
	protected float onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		float used = 0;
		for (IEntityModifier modifier : mModifiers)
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
		return used;
	}

	@Override
	protected boolean isManagedFinished() {
		for (IEntityModifier modifier : mModifiers) {
			if (!modifier.isFinished())
				return false;
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		for (IEntityModifier modifier : mModifiers)
			modifier.reset();
	}
}
