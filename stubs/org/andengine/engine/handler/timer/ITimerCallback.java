// Stand-in for AndEngine's ITimerCallback (game engine, not rebuilt).
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
