// Stand-in for AndEngine's BaseGameActivity (game engine, not rebuilt; no GL), on a support
// FragmentActivity: makes the engine on create and the scene right after create (where AndEngine
// would wait for the GL surface); the game runs between onResumeGame and onPauseGame.
package org.andengine.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends FragmentActivity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGamePaused = true;
	private boolean mGameCreated;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();

	public abstract EngineOptions onCreateEngineOptions();

	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	protected abstract void onSetContentView();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onCreateEngine(onCreateEngineOptions());
		onSetContentView();
		mRenderSurfaceView.setRenderer(mEngine);
	}

	@Override
	protected void onPostCreate(Bundle pSavedInstanceState) {
		super.onPostCreate(pSavedInstanceState);
		if (!mGameCreated) {
			mGameCreated = true;
			onCreateResources();
			mEngine.setScene(onCreateScene());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEngine.stop();
	}

	public Engine getEngine() {
		return mEngine;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public boolean isGamePaused() {
		return mGamePaused;
	}

	public synchronized void onResumeGame() {
		mEngine.start();
		mGamePaused = false;
	}

	/**
	 * This stub overrides no onPause, so the game pauses only when this is called; AndEngine's
	 * onPause calls onPauseGame itself while the game runs.
	 */
	public synchronized void onPauseGame() {
		mGamePaused = true;
		mEngine.stop();
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}
}
