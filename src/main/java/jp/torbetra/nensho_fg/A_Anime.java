/*
 * Fades views in and out by attaching alpha animations that keep their final opacity after they
 * end, so a view faded out stays invisible.
 */
package jp.torbetra.nensho_fg;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

public class A_Anime {

    /* Animation */


    public static void view_appear(View view, int time) {
        // Clears any animation still attached before the fade-in is set.
        view.setAnimation(null);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(time);
        anim.setFillAfter(true);
        view.setAnimation(anim);
    }

    public static void view_disappear(View view, int time) {
        // disappear
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(time);
        anim.setFillAfter(true);
        view.setAnimation(anim);
    }

    /**
     * Fades in over apear_time ms. At disappear_time ms it drops to transparent at once, because
     * the second fade lasts 1 ms.
     */
    public static void view_appear_disappear(View view, int apear_time, int disappear_time){
        // Passing true makes both child fades share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // appear
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(apear_time);
        anim.setFillAfter(true);
        set.addAnimation(anim);
        // disappear
        AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
        anim2.setDuration(1);
        anim2.setFillAfter(true);
        // The offset counts from the start of the set, not from the end of the fade-in.
        anim2.setStartOffset(disappear_time);
        set.addAnimation(anim2);

        set.setFillAfter(true);
        view.setAnimation(set);
    }
}
