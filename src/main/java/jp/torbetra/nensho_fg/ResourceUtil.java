package jp.torbetra.nensho_fg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Loads images from assets/gfx/ once per name and hands out new sprites at (0,0) with the image's
 * pixel size (one tile's size for animated sprites). One instance, bound to the current game
 * activity.
 */
public class ResourceUtil {
	private static final String BASE_PATH = "gfx/";
	private static ResourceUtil self;
	private BaseGameActivity gameActivity;
	private final HashMap<String, TextureRegion> textureRegionPool = new HashMap<String, TextureRegion>();
	private final HashMap<String, TiledTextureRegion> tiledTextureRegionPool = new HashMap<String, TiledTextureRegion>();

	private ResourceUtil() {
	}

	public static synchronized ResourceUtil getInstance(BaseGameActivity gameActivity) {
		if (self == null) {
			self = new ResourceUtil();
		}
		if (self.gameActivity != gameActivity) {
			self.resetAllTexture();
			self.gameActivity = gameActivity;
		}
		return self;
	}

	public Sprite getSprite(String fileName) {
		TextureRegion region = textureRegionPool.get(fileName);
		if (region == null) {
			region = new TextureRegion(loadBitmap(fileName));
			textureRegionPool.put(fileName, region);
		}
		return new Sprite(0, 0, region, gameActivity.getVertexBufferObjectManager());
	}

	public AnimatedSprite getAnimatedSprite(String fileName, int column, int row) {
		String key = fileName + "/" + column + "x" + row;
		TiledTextureRegion region = tiledTextureRegionPool.get(key);
		if (region == null) {
			region = new TiledTextureRegion(loadBitmap(fileName), column, row);
			tiledTextureRegionPool.put(key, region);
		}
		return new AnimatedSprite(0, 0, region, gameActivity.getVertexBufferObjectManager());
	}

	/**
	 * Forgets every loaded image; sprites already made keep theirs.
	 */
	public void resetAllTexture() {
		textureRegionPool.clear();
		tiledTextureRegionPool.clear();
	}

	/**
	 * A missing or unreadable image gives null, and the sprite then has size 0 and shows nothing.
	 */
	private Bitmap loadBitmap(String fileName) {
		InputStream in = null;
		try {
			in = gameActivity.getAssets().open(BASE_PATH + fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("ResourceUtil", "no image " + BASE_PATH + fileName);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
