package jp.torbetra.nensho_fg;

import android.view.KeyEvent;

import org.andengine.entity.scene.Scene;

/**
 * A scene that belongs to a MultiSceneActivity. Subclasses build themselves in init(), which the
 * constructor does not call.
 */
public abstract class KeyListenScene extends Scene {
	private MultiSceneActivity baseActivity;

	public KeyListenScene(MultiSceneActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
		prepareSoundAndMusic();
	}

	public MultiSceneActivity getBaseActivity() {
		return baseActivity;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	public abstract boolean dispatchKeyEvent(KeyEvent e);
}
