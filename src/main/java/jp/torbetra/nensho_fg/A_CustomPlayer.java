/*
 * A MediaPlayer that, when given a completion listener, reports the end of playback to it with a
 * tag, optionally after a delay, and keeps its own playing flag. start decides whether this object
 * listens for completion, onCompletion waits delay_time ms through a Handler and then calls
 * CustomCompletion, and reset returns all added fields to their defaults.
 */
package jp.torbetra.nensho_fg;

import android.media.MediaPlayer;
import android.os.Handler;

public class A_CustomPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {

    /**
     * Milliseconds to wait after playback ends before notifying; 0 or less notifies at once.
     */
    private int delay_time = 0;
    private A_OnCompletionListener listener = null;
    /**
     * Passed back to the listener so that one listener can tell players apart; -1 after reset.
     */
    private int player_tag = -1;
    private boolean g_now_playing = false;
    private boolean g_already_play = false;

    @Override
    public void start() {
        g_already_play = true;
        // The listener is checked only here, so setListener must be called before start to take
        // effect for that playback.
        if (listener != null) {
            setOnCompletionListener(this);
            g_now_playing = true;
        } else {
            setOnCompletionListener(null);
            g_now_playing = false;
        }
        super.start();
    }

    @Override
    public void pause() {
        g_now_playing = false;
        super.pause();
    }

    @Override
    public void stop() {
        g_now_playing = false;
        super.stop();
    }

    @Override
    public void reset() {
        super.reset();
        player_tag = -1;
        delay_time = 0;
        listener = null;
        g_now_playing = false;
        g_already_play = false;
    }

    public void setDelayTime(int delay_time) {
        this.delay_time = delay_time;
    }

    public void setTag(int player_tag) {
        this.player_tag = player_tag;
    }

    public void setListener(A_OnCompletionListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public void self_remove() {
        stop();
        release();
    }

    @Override
    public boolean isPlaying() {
        // While the flag is true the result is true without asking the base player; otherwise the
        // base player decides.
        if (!g_now_playing) {
            return super.isPlaying();
        } else {
            return g_now_playing;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // ディレイタイム
        if (delay_time > 0) {
            // new Handler() binds to the calling thread's Looper, so the delayed notification runs
            // on that thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    handler.removeCallbacks(this);
                    CustomCompletion();
                }
            }, delay_time);
        }
        else {
            CustomCompletion();
        }
    }

    public void CustomCompletion() {
        if (listener != null) {
            listener.onCustomCompletion(this, player_tag);
            // The flag is cleared only when a listener is set; without one, start has already left
            // it false.
            g_now_playing = false;
        }
    }

    /**
     * True from the first start until reset.
     */
    public boolean getAlreadyPlay() {
        return g_already_play;
    }

}
