/*
 * Callbacks into a fragment that report connection changes, manager state, finished measurements,
 * user list updates, saved data and cancelled connections, so the fragment can refresh its views.
 */
package jp.torbetra.nensho_fg;

import java.util.UUID;

import jp.co.tanita.comm.ble.TNTMeasurementInformation;
import jp.co.tanita.comm.ble.TNTUserInformation;

public interface TANITA_FromActivityListener {
    public void initialize(String uuid, UUID service);
    public void initializeButton();
    // connecting
    public void onPeripheralConnecting();
    // connected
    public void onPeripheralConnected();
    // disconnected
    public void onPeripheralDisConnected();
    /**
     * The state arrives as a raw int, and this interface gives it no named values.
     */
    public void onTNTBLEManagerStateUpdated(int state);
    // 計測終了
    public void mesure_finished();
    // ユーザリスト
    public void update_user_list(TNTUserInformation userInfo, int mask);
    // ユーザ保存完了
    public void save_user_data_complete();
    public void setMeasurementCount(int measurementCount);
    public void showMeasurementInfo(TNTMeasurementInformation measurementInfo);
    // uuid保存完了
    public void complete_save_uuid();
    // 接続キャンセル
    public void cancel_connecting();
}
