/*
 * Callback reporting that an A_CustomPlayer completed, with a loop count.
 */
package jp.torbetra.nensho_fg;

import java.util.EventListener;

public interface A_OnCompletionListener extends EventListener {
    
    public void onCustomCompletion(A_CustomPlayer mp,int loop_times);
    
}
