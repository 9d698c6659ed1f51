// Stand-in for AndEngine's AudioOptions (game engine, not rebuilt): accepts the app's sound setting;
// the stand-in engine plays no sound itself.
package org.andengine.engine.options;

public class AudioOptions {
	public AudioOptions setNeedsSound(boolean pNeedsSound) {
		return this;
	}
}
