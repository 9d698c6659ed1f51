/*
 * Holds one shared string constant equal to the app's package name.
 */
package jp.torbetra.nensho_fg;

public class A_MakeData {
    public static final String Data_TAG = "jp.torbetra.nensho_fg";
}
