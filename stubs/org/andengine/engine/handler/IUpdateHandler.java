// Stand-in for AndEngine's IUpdateHandler (game engine, not rebuilt).
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
