/*
 * Plain row record; no picks the row layout in CategoryItemAdapter.
 */
package jp.torbetra.nensho_fg;

public class CategoryItem {
    public String title;
    public int no;
    public boolean key_img;
    public boolean enable_next;
}
