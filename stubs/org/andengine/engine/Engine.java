// Stand-in for AndEngine's Engine (game engine, not rebuilt; no GL): a main-looper tick that runs
// the update-thread queue and updates the scene tree.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

public class Engine {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final long mFrameMillis;
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;
	private Runnable mRenderCallback;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning)
				return;
			long now = SystemClock.uptimeMillis();
			onUpdate((now - mLastTick) / 1000f);
			mLastTick = now;
			if (mRenderCallback != null)
				mRenderCallback.run();
			if (mRunning)
				mHandler.postDelayed(this, mFrameMillis);
		}
	};

	public Engine(EngineOptions pEngineOptions) {
		this(pEngineOptions, 60);
	}

	protected Engine(EngineOptions pEngineOptions, int pFramesPerSecond) {
		mFrameMillis = 1000 / pFramesPerSecond;
	}

	public synchronized void start() {
		if (mRunning)
			return;
		mRunning = true;
		mLastTick = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, mFrameMillis);
	}

	public synchronized void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	/** Queued runnables run at the start of the next tick. */
	public void runOnUpdateThread(Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** Called after each tick, e.g. to redraw the render view. */
	public void setRenderCallback(Runnable pRenderCallback) {
		mRenderCallback = pRenderCallback;
	}

	public void onUpdate(float pSecondsElapsed) {
		ArrayList<Runnable> runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
			mUpdateThreadRunnables.clear();
		}
		for (Runnable runnable : runnables)
			runnable.run();
		if (mScene != null)
			mScene.onUpdate(pSecondsElapsed);
	}
}
