/*
 * Saves sixteen public fields of ResultActivity into a Bundle and reads them back, one typed
 * Icepick helper call per field, keyed by the field's own name. The activity calls save from
 * onSaveInstanceState and restore at the end of onCreate. Save and restore use the same key set,
 * so every field written by save is read back by restore.
 */
package jp.torbetra.nensho_fg;

import android.os.Bundle;

import icepick.Injector;

/** Injector for jp.torbetra.nensho_fg.ResultActivity. */
public class ResultActivity$$Icicle<T extends ResultActivity> extends Injector.Object<T> {
  /**
   * Every key passes through this helper, which is built with the injector's class-name prefix, so
   * the plain field names do not stand alone in the Bundle.
   */
  private static final Injector.Helper H =
      new Injector.Helper("jp.torbetra.nensho_fg.ResultActivity$$Icicle.");

  @Override public void restore(T target, Bundle state) {
    // On a first launch the Bundle is null, so the field initializers and the values onCreate just
    // set are kept.
    if (state == null) {
      return;
    }
    target.g_cal = H.getFloat(state, "g_cal");
    target.g_count = H.getInt(state, "g_count");
    target.g_user_age = H.getInt(state, "g_user_age");
    target.g_user_weight = H.getFloat(state, "g_user_weight");
    target.g_scene = H.getInt(state, "g_scene");
    target.g_time = H.getInt(state, "g_time");
    target.g_type = H.getString(state, "g_type");
    target.g_point = H.getInt(state, "g_point");
    target.g_traning_type = H.getInt(state, "g_traning_type");
    target.g_twitter_point = H.getFloat(state, "g_twitter_point");
    target.g_medal_count = H.getInt(state, "g_medal_count");
    target.g_medal_all = H.getInt(state, "g_medal_all");
    target.touch_counter = H.getInt(state, "touch_counter");
    target.review_flg = H.getBoolean(state, "review_flg");
    target.line_enabled = H.getBoolean(state, "line_enabled");
    target.facebook_enabled = H.getBoolean(state, "facebook_enabled");
    // Subclass fields are set first, then the parent injector runs; save below does the reverse,
    // calling the parent first.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putFloat(state, "g_cal", target.g_cal);
    H.putInt(state, "g_count", target.g_count);
    H.putInt(state, "g_user_age", target.g_user_age);
    H.putFloat(state, "g_user_weight", target.g_user_weight);
    H.putInt(state, "g_scene", target.g_scene);
    H.putInt(state, "g_time", target.g_time);
    H.putString(state, "g_type", target.g_type);
    H.putInt(state, "g_point", target.g_point);
    H.putInt(state, "g_traning_type", target.g_traning_type);
    H.putFloat(state, "g_twitter_point", target.g_twitter_point);
    H.putInt(state, "g_medal_count", target.g_medal_count);
    H.putInt(state, "g_medal_all", target.g_medal_all);
    H.putInt(state, "touch_counter", target.touch_counter);
    H.putBoolean(state, "review_flg", target.review_flg);
    H.putBoolean(state, "line_enabled", target.line_enabled);
    H.putBoolean(state, "facebook_enabled", target.facebook_enabled);
  }
}
