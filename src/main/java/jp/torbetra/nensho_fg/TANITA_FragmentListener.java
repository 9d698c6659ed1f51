/*
 * Callbacks through which a fragment hands user actions to its implementer, such as connecting,
 * disconnecting, reading measurements, choosing a user and saving user information.
 */
package jp.torbetra.nensho_fg;

import jp.co.tanita.comm.ble.TNTUserInformation;

public interface TANITA_FragmentListener {
    public void return_title();
    public boolean verifyBtEnabled();
    public void onCreateView();
    public void onSetTargetDeviceType( int targetDeviceType);
    public void onClickConnect();
    public void onClickConnectWithPairing();
    public void onClickCancelConnect();
    public void onClickResetConnectID();
    public void onClickDisconnect();
    public void onClickReadRSSI();
    public void onClickSaveUUID();
    public void onClickGetMeasurementCount();
    public void onClickGetMeasurementInfo(int itemIndex);
    public void onClickSelectUserNo(int itemIndex);
    public void onClickStartMeasurement();
    public void onClickSaveUserInformation(TNTUserInformation userInfo, int mask);
}
