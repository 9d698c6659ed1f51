package jp.torbetra.nensho_fg;

import java.util.ArrayList;

import org.andengine.ui.activity.SimpleLayoutGameActivity;

/**
 * A game activity that keeps a list of its scenes and the texture helper they load sprites with.
 */
public abstract class MultiSceneActivity extends SimpleLayoutGameActivity {
	private ResourceUtil mResourceUtil;
	private ArrayList<KeyListenScene> mSceneArray;

	@Override
	protected void onCreateResources() {
		mResourceUtil = ResourceUtil.getInstance(this);
		mSceneArray = new ArrayList<KeyListenScene>();
	}

	public ResourceUtil getResourceUtil() {
		return mResourceUtil;
	}

	public ArrayList<KeyListenScene> getSceneArray() {
		return mSceneArray;
	}

	public abstract void appendScene(KeyListenScene scene);

	public abstract void backToInitial();

	public abstract void refreshRunningScene(KeyListenScene scene);
}
