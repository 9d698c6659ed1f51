package jp.torbetra.nensho_fg;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Process-wide cache of the gallery's full-screen bitmaps, keyed by asset path.
 * GallaryActivity empties it when it is destroyed.
 */
public class ImageCache {
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static Bitmap getImage(String key) {
		return cache.get(key);
	}

	public static void setImage(String key, Bitmap image) {
		cache.put(key, image);
	}

	public static void removeAllImage() {
		for (Bitmap image : cache.values()) {
			if (image != null) image.recycle();
		}
		cache.clear();
	}
}
