// Stand-in for icepick 3's Injector (not in the served icepick 2.3.6 jar): lets the generated
// ResultActivity$$Icicle run on icepick 2.3.6, whose Icepick.save/restoreInstanceState loads
// <class>$$Icicle and calls it as a StateHelper.
package icepick;

import android.os.Bundle;

public class Injector {
	public static class Object<T> implements StateHelper<Bundle> {
		public void restore(T target, Bundle state) {
		}

		public void save(T target, Bundle state) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public Bundle saveInstanceState(java.lang.Object target, Bundle state) {
			save((T) target, state);
			return state;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Bundle restoreInstanceState(java.lang.Object target, Bundle state) {
			restore((T) target, state);
			return state;
		}
	}

	/** Reads and writes bundle values under the base key plus the field name. */
	public static class Helper {
		private final String baseKey;

		public Helper(String baseKey) {
			this.baseKey = baseKey;
		}

		public int getInt(Bundle state, String key) {
			return state.getInt(baseKey + key);
		}

		public void putInt(Bundle state, String key, int value) {
			state.putInt(baseKey + key, value);
		}

		public float getFloat(Bundle state, String key) {
			return state.getFloat(baseKey + key);
		}

		public void putFloat(Bundle state, String key, float value) {
			state.putFloat(baseKey + key, value);
		}

		public String getString(Bundle state, String key) {
			return state.getString(baseKey + key);
		}

		public void putString(Bundle state, String key, String value) {
			state.putString(baseKey + key, value);
		}

		public boolean getBoolean(Bundle state, String key) {
			return state.getBoolean(baseKey + key);
		}

		public void putBoolean(Bundle state, String key, boolean value) {
			state.putBoolean(baseKey + key, value);
		}
	}
}
