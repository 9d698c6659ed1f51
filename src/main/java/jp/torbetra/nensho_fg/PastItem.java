/*
 * Plain data for one past-list row; type 999 marks a section header.
 */
package jp.torbetra.nensho_fg;

import android.view.View;

public class PastItem {
    public String title;
    public int type;
    public int goal;
    public int count;
    public int index;
    public int medal;
    public View.OnClickListener listener;
}
