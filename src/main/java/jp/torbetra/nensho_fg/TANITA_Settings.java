/*
 * Stores the current Bluetooth device address and UUID in the default SharedPreferences and keeps
 * a history set of every value saved for each. Setters write the current value and the updated
 * history through one editor and commit synchronously; getters return null when nothing has been
 * saved. The menu activity treats a device as known only when both getPrevBdAddr and
 * getPrevSavedUUID are non-null.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * ペアリング情報を取得するクラス(主にペアリング情報に対するアクセサーが記述されています。)
 * 
 *
 */
class TANITA_Settings {
    /** BDアドレスのキー */
    private static final String KEY_BD_ADDR = "BdAddr";
    /** 過去BDアドレスのキー */
    private static final String KEY_BD_ADDR_SET = "BdAddrSet";
    /** UUIDのキー */
    private static final String KEY_UUID = "UUID";
    /** 過去UUIDのキー */
    private static final String KEY_UUID_SET = "UUIDSet";

    /** コンテキスト */
    private final Context mContext;

    /**
     * @param context コンテキスト
     */
    public TANITA_Settings(final Context context) {
        // Only the context is kept; the preferences are looked up again on each call through
        // getPrefs.
        mContext = context;
    }

    /**
     * 以前に設定したBDAddressを取得
     * @return 以前に設定したBDAddress
     */
    public String getPrevBdAddr() {
        // null means no address has been saved, or clearBdAddr has removed it.
        return getPrefs().getString(KEY_BD_ADDR, null);
    }

    /**
     * 今までに設定したBDAddressのリストを取得
     * @return 今までに設定したBDAddressのリスト(一度もBDアドレスが設定されていない時はnull)
     */
    public Set<String> getBdAddrSet() {
        // The returned set must not be modified; copy it first, as setCurrentBdAddr does.
        return getPrefs().getStringSet(KEY_BD_ADDR_SET, null);
    }

    /**
     * 現在のBDAddressを設定
     * @param addr 現在のBDアドレス
     */
    public void setCurrentBdAddr(final String addr) {
        // アドレスを登録
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_BD_ADDR, addr);

        // 過去に接続したBDアドレスのセットを取得、存在しない場合はnull
        // getStringSetは取得したものを変更してはいけないという仕様なので、コピーしたセットに接続済みのアドレスを
        // 追加して登録しなおしています。
        Set<String> originalPrevAddrSet = getPrefs().getStringSet(KEY_BD_ADDR_SET, null);
        Set<String> prevAddrSet = (originalPrevAddrSet == null) ? new HashSet<String>() : new HashSet<String>(originalPrevAddrSet);
        // Set semantics drop duplicates, so saving the same address again leaves the history
        // unchanged.
        prevAddrSet.add(addr);
        editor.putStringSet(KEY_BD_ADDR_SET, prevAddrSet);

        // commit writes synchronously before returning, so a getter called right afterwards sees
        // the new values.
        editor.commit();
    }

    /**
     * BDAddressをクリアする
     */
    public void clearBdAddr() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(KEY_BD_ADDR);
        // Removes the address history too, unlike clearUuid, which leaves the UUID history in
        // place.
        editor.remove(KEY_BD_ADDR_SET);
        editor.commit();
    }

    // UUID関連の設定

    /**
     * 以前に設定したUUIDを取得
     * @return 以前に設定したUUID
     */
    public UUID getPrevSavedUUID() {
        if (getPrefs().contains(KEY_UUID)) {
            // UUID.fromString throws IllegalArgumentException if the stored string is not a valid
            // UUID.
            return UUID.fromString(getPrefs().getString(KEY_UUID, null));
        }
        return null;
    }

    /**
     * 過去に設定した全てのUUIDを取得
     * @return 過去に設定した全てのUUIDのセット(1度もUUIDを設定してい無い場合はnull)
     */
    public Set<String> getSavedUUIDSet() {
        return getPrefs().getStringSet(KEY_UUID_SET, null);
    }

    /**
     * 記録するUUIDを変更設定
     * @param uuid 設定するUUID(クリアしたい場合はnull)
     */
    public void setCurrentUuid(final UUID uuid) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // A non-null UUID is stored in string form and added to the history; null removes only the
        // current UUID and keeps the history.
        if (uuid != null) {
            editor.putString(KEY_UUID, uuid.toString());

            // 過去に設定したUUIDのセットを取得、存在しない場合はnull
            Set<String> originalPrevUuidSet = getPrefs().getStringSet(KEY_UUID_SET, null);
            Set<String> prevUuidSet = (originalPrevUuidSet == null) ? new HashSet<String>() : new HashSet<String>(originalPrevUuidSet);
            prevUuidSet.add(uuid.toString());
            editor.putStringSet(KEY_UUID_SET, prevUuidSet);
        } else {
            editor.remove(KEY_UUID);
        }
        editor.commit();
    }

    /**
     * UUIDをクリアする
     */
    public void clearUuid() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(KEY_UUID);
        editor.commit();
    }

    /**
     * 設定取得
     * @return 設定
     */
    private SharedPreferences getPrefs() {
        // Default preferences are shared by every caller of getDefaultSharedPreferences in the
        // app, so these keys sit alongside other settings stored there.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
