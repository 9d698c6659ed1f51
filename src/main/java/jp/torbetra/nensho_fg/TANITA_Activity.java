/*
 * Runs the Bluetooth LE device workflow for a TANITA peripheral. onCreate reads tanita_mode from
 * the launching intent and installs the set-up, measure or read-results fragment. That fragment
 * then drives the activity through the TANITA_FragmentListener click methods, which call
 * TNTBLEManager to connect or call the connected TNTBLEPeripheral to save UUIDs and users and to
 * run measurements. Results come back on mHandler through the two listener fields, which log them,
 * show a toast and forward them to send_listener. The saved BD address and UUID are kept in
 * TANITA_Settings.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.UUID;

import jp.co.tanita.comm.ble.TNTBLEManager;
import jp.co.tanita.comm.ble.TNTBLEPeripheral;
import jp.co.tanita.comm.ble.TNTDeviceInformation;
import jp.co.tanita.comm.ble.TNTMeasurementInformation;
import jp.co.tanita.comm.ble.TNTUserInformation;
import jp.torbetra.nensho_fg.utils.A_Toast;

public class TANITA_Activity extends Activity implements TANITA_FragmentListener {

	/**
	 * Created on the UI thread in onCreate and given to the manager and the peripheral as the
	 * handler for their listener callbacks.
	 */
	private Handler mHandler;
	private TNTBLEManager mTNTBLEMgr;
	/**
	 * Set only in onTNTBLEPeripheralConnected and not cleared on disconnect, so the getState()==2
	 * check in verifyPeripheralReady guards its use.
	 */
	private TNTBLEPeripheral mPeripheral;
	/**
	 * The fragment currently shown; every connection change and BLE result is forwarded to it.
	 */
	private TANITA_FromActivityListener send_listener;
	private TANITA_Settings mSettings;
	/**
	 * True only after a connection that delivered device information; a disconnect or a cancel
	 * clears it, and onCreateView replays it to the fragment.
	 */
	private boolean mConnected = false;
	/**
	 * Chosen by the fragment through onSetTargetDeviceType and used by both connect paths.
	 */
	private int mTargetDeviceType;
	/**
	 * User number of the last retrieveUserInformation request; onUserInformationRetrieved passes
	 * it to the fragment with the result.
	 */
	private int mEditingUser;
	static final private int REQUEST_BT_ENABLE = 1;
	/**
	 * Only 0, 1 and 2 add a fragment.
	 */
	private int tanita_mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tanita_activity_main);

		tanita_mode = A_Data.load_intent_int(this,"tanita_mode");

		mSettings = new TANITA_Settings(getApplicationContext());
		mHandler = new Handler();
		mTNTBLEMgr = new TNTBLEManager(getApplicationContext());
		mTNTBLEMgr.setTNTBLEManagerListener(mTNTBLEMgrListener, mHandler);

		// メニューからの指示があるので初期化画面か、測定画面か、測定できるようなら測定結果を受け取る画面かを判断する。
		if(tanita_mode == 0){
			// 初期化
			TANITA_Init_Fragment fragment = new TANITA_Init_Fragment();
			send_listener = fragment;
			if (savedInstanceState == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// initialize runs before the transaction commits, so the fragment already holds
				// the saved BD address and UUID when its view is built.
				send_listener.initialize(mSettings.getPrevBdAddr(), mSettings.getPrevSavedUUID());
				ft.add(R.id.container, fragment);
				ft.commit();
			}
		}else if(tanita_mode == 1){
			// 測定
			TANITA_Measure_Fragment fragment = new TANITA_Measure_Fragment();
			send_listener = fragment;
			if (savedInstanceState == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				send_listener.initialize(mSettings.getPrevBdAddr(), mSettings.getPrevSavedUUID());
				ft.add(R.id.container, fragment);
				ft.commit();
			}
		}else if(tanita_mode == 2) {
			// 測定結果を取得
			TANITA_MeasureRead_Fragment fragment = new TANITA_MeasureRead_Fragment();
			send_listener = fragment;
			if (savedInstanceState == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				send_listener.initialize(mSettings.getPrevBdAddr(), mSettings.getPrevSavedUUID());
				ft.add(R.id.container, fragment);
				ft.commit();
			}
		}
		// After recreation, events go to the fragment the fragment manager restored.
		if (savedInstanceState != null) {
			// After recreation the fragment built above is never added, so events must go to the
			// restored one instead.
			Fragment restored = getFragmentManager().findFragmentById(R.id.container);
			if (restored instanceof TANITA_FromActivityListener) {
				send_listener = (TANITA_FromActivityListener) restored;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects only a peripheral in state 2; otherwise verifyPeripheralReady just toasts
		// and logs. Any pending connection is then cancelled and the manager released.
		if (verifyPeripheralReady()) {
			mPeripheral.disconnect();
		}
		mTNTBLEMgr.cancelConnection();
		mTNTBLEMgr.destroy();
	}

	@Override
	public boolean verifyBtEnabled() {
		// The adapter is checked only above API 17; on API 17 or lower this always returns false,
		// so every connect click returns early. When Bluetooth is off, the system enable dialog is
		// started and false is returned, so the user has to tap again after enabling it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

			if (!bluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_BT_ENABLE);
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_BT_ENABLE) {
			// Accepting does nothing more, so the user must tap connect again; refusing tells the
			// fragment to leave its connecting state.
			if (resultCode == RESULT_OK) {// User answers YES
			} else { // User answers NO
				send_listener.cancel_connecting();
			}
		}
	}

	private boolean verifyPeripheralReady() {
		// State 2 is what this class treats as connected and ready for requests; a null peripheral
		// means no connection has succeeded yet.
		if (mPeripheral == null || mPeripheral.getState() != 2) {
			A_Toast.makeText(getApplicationContext(), "Peripheral not ready", Toast.LENGTH_SHORT);
			MyLog.show(this, "verifyPeripheralReady:false");
			return false;
		}
		MyLog.show(this, "verifyPeripheralReady:true");
		return true;
	}

	// Fragmentから呼ばれる
	@Override
	public void onCreateView() {
		// The fragment calls this once its view exists so it can show the current connection
		// state; when disconnected, its buttons are also reset.
		if (mConnected) {
			send_listener.onPeripheralConnected();
		} else {
			send_listener.onPeripheralDisConnected();
			send_listener.initializeButton();
		}
	}

	@Override
	public void onSetTargetDeviceType(int type) {
		mTargetDeviceType = type;
	}


	//TNTBLEManagerListener
	private final TNTBLEManager.TNTBLEManagerListener mTNTBLEMgrListener =
		new TNTBLEManager.TNTBLEManagerListener() {

			// Each manager callback logs through TANITA_Log and then updates mConnected, the
			// fragment, or both.
			@Override
			public void onTNTBLEManagerStateUpdated(int state) {
				TANITA_Log.onTNTBLEManagerStateUpdated(state);
				send_listener.onTNTBLEManagerStateUpdated(state);
			}
			//画面分岐処理
			@Override
			// Peripheralがディスコネクトした場合
			public void onTNTBLEPeripheralDisconnected(TNTBLEManager manager, TNTBLEPeripheral peripheral, int status) {
				TANITA_Log.onTNTBLEPeripheralDisconnected(manager, peripheral, status);
				// Only a disconnect clears mConnected here; a failed connection below leaves it as
				// it was.
				mConnected = false;
				send_listener.onPeripheralDisConnected();
				String msg = "Disconnected" + "\n" + "("+ TANITA_ErrorMessages.getTNTBLEErrorMessage(status)+ ")";
				A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);

			}
			//画面分岐処理
			@Override
			// Peripheralへの接続に失敗した場合
			public void onTNTBLEPeripheralConnectionFailed(TNTBLEManager manager, TNTBLEPeripheral peripheral, int status) {
				TANITA_Log.onTNTBLEPeripheralConnectionFailed(manager, peripheral, status);
				send_listener.onPeripheralDisConnected();
				String msg = "Connection Failed" + "\n" + "(" + TANITA_ErrorMessages.getTNTBLEErrorMessage(status) + ")";
				A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
			}
			//画面分岐処理
			@Override
			// Peripheralとの接続に成功した場合
			public void onTNTBLEPeripheralConnected(TNTBLEManager manager, TNTBLEPeripheral peripheral, TNTDeviceInformation info ) {
				MyLog.show(this,"onTNTBLEPeripheralConnected");
				TANITA_Log.onTNTBLEPeripheralConnected(manager, peripheral, info);
				// The peripheral is kept and its address saved even without device information,
				// but mConnected and the fragment are updated only when info is present.
				mPeripheral = peripheral;
				mPeripheral.setTNTBLEPeripheralListener(mPeripheralListener, mHandler);
				// 一度接続したPeripheralのBDアドレスを保存する
				mSettings.setCurrentBdAddr(peripheral.getAddress());
				if (info != null) {
					mConnected = true;
					send_listener.onPeripheralConnected();

					A_Toast.makeText(getApplicationContext(),"Connected",Toast.LENGTH_LONG);
				} else {
					A_Toast.makeText(getApplicationContext(),"No Device Information",Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onTNTBLEPeripheralConnectionIgnored(TNTBLEManager manager, int reason) {
				MyLog.show(this, "connection request has been ignored");
				A_Toast.makeText(getApplicationContext(),"connection ignored",Toast.LENGTH_LONG);
			}
		};

	//Listener
	private final TNTBLEPeripheral.TNTBLEPeripheralListener mPeripheralListener =
		new TNTBLEPeripheral.TNTBLEPeripheralListener() {
			// Most peripheral callbacks treat status 0 with errorCode -1 as success. Some check
			// only errorCode, and the RSSI callback uses status -1.
			@Override
			/**
			 * ユーザー情報の書き込み完了時の処理。
			 * @param peripheral 対象となるPeripheralのインスタンス。
			 * @param info 書き込んだユーザー情報が格納されたインスタンス。
			 * @param status ステータスコード。成功の場合 0 。
			 * @param errorCode エラーコード。成功の場合 -1 。
			 */
			public void onUserInformationSaved(TNTBLEPeripheral peripheral, TNTUserInformation info, int status, int errorCode) {
				TANITA_Log.onUserInformationSaved(peripheral, info, status, errorCode);
				//保存完了
				if (status == 0 && errorCode == -1) {
					send_listener.save_user_data_complete();
				}
				String msg = "Saved UserInformation" + "\n" + "(" + TANITA_ErrorMessages.getTNTBLEErrorMessage(errorCode) + ")";
				A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
			}

			@Override
			/**
			 * ユーザー情報の読み込み完了時の処理。
			 * @param peripheral 対象となるPeripheralのインスタンス。
			 * @param info 読み込み結果のユーザー情報が格納されたインスタンス。
			 * @param status ステータスコード。成功の場合 0 。
			 * @param errorCode エラーコード。成功の場合 -1 。
			 */
			public void onUserInformationRetrieved(TNTBLEPeripheral peripheral, TNTUserInformation info, int status, int errorCode) {
				TANITA_Log.onUserInformationRetrieved(peripheral, info, status, errorCode, mEditingUser);
				//TNTUserInfo 取得
				if (status == 0 && errorCode == -1 && info != null) {
					// mEditingUser is the number stored by onClickSelectUserNo, and it tells the
					// fragment which user slot this info belongs to.
					send_listener.update_user_list(info,mEditingUser);
				}
			}

			@Override
			/**
			 * Disconnect処理の完了時（切断要求成功時、切断要求時のエラー発生時）の処理。
			 * @param peripheral 対象となるPeripheralのインスタンス。
			 * @param status ステータスコード。
			 * @param errorCode エラーコード。
			 */
			public void onDisconnectionRequested(TNTBLEPeripheral peripheral, int status, int errorCode) {
				TANITA_Log.onDisconnectionRequested(peripheral, status, errorCode);
			}

			@Override
			public void onMeasurementCountRetrieved(TNTBLEPeripheral peripheral, int count, int status, int errorCode) {
				TANITA_Log.onMeasurementCountRetrieved(peripheral, count, status, errorCode);
				//測定データ数を通知
				if (status == 0 && errorCode == -1) {
					send_listener.setMeasurementCount(count);
					A_Toast.makeText(getApplicationContext(),"Measurement Count Retrieved",Toast.LENGTH_LONG);
				} else {
					String msg = "Failed to Retreave Measurement Count" + "\n" + "(" + TANITA_ErrorMessages.getTNTBLEErrorMessage(errorCode) + ")";
					A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
				}
			}

			@Override
			//測定完了
			public void onMeasurementFinished(TNTBLEPeripheral peripheral, int status, int errorCode) {
				TANITA_Log.onMeasurementFinished(peripheral, status, errorCode);
				String msg = "Measurement Finish" + "\n" + "(" + TANITA_ErrorMessages.getTNTBLEErrorMessage(errorCode) + ")";
				A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
				// The fragment is told the measurement finished whatever the status or error code.
				send_listener.mesure_finished();
			}

			@Override
			//計測データ取得処理Log
			public void onMeasurementInformationRetrieved(TNTBLEPeripheral peripheral, int type, TNTMeasurementInformation info, int status, int errorCode) {
				TANITA_Log.onMeasurementInformationRetrievedLog(peripheral, type, info, status, errorCode);
				// Only errorCode gates the display; status and type are only logged.
				if (errorCode == -1 && info != null) {
					//画面にデータ表示
					send_listener.showMeasurementInfo(info);
				}
				String msg = "Retrieve Measurement Info" + "\n" + "(" + TANITA_ErrorMessages.getTNTBLEErrorMessage(errorCode) + ")";
				A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
			}

			@Override
			public void onRssiUpdated(TNTBLEPeripheral peripheral, int status) {
				TANITA_Log.onRssiUpdated(peripheral, status);
				String msg = null;
				// Here status -1 means success, and the RSSI is read from the peripheral rather
				// than passed in.
				if (status == -1) {
					msg = "RSSI: " + peripheral.getRssi();
				} else {
					msg = "Failed to read RSSI" + "\n" + "(" + TANITA_ErrorMessages.getTNTBLEErrorMessage(status) + ")";
				}
				A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
			}


			@Override
			/**
			 * UUID保存完了時の処理。
			 * 成功時はFragmentのcomplete_save_uuidを実行、失敗時は保存したUUIDをクリアする。
			 */
			public void onUUIDSaved(TNTBLEPeripheral peripheral, int status, int isFillPairing, int errorCode) {
				TANITA_Log.onUUIDSaved(peripheral, status, isFillPairing, errorCode,mSettings);
				if (errorCode == -1 && status == 0) {
					// 接続中のPeripheral名を保存
					A_Data.saveStringData(TANITA_Activity.this,"tanita_peripheral_name",peripheral.getName());
					String msg = "Saved UUID";
					A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
					send_listener.complete_save_uuid();
				} else {
					// This removes the UUID that onClickSaveUUID recorded before the device
					// answered.
					mSettings.clearUuid();
					String msg = "Failed to save UUID" + "\n" + "(" + TANITA_ErrorMessages.getTNTBLEErrorMessage(errorCode) + ")";
					A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onRequestFailed(TNTBLEPeripheral peripheral, int errorCode) {
				String msg = "request failed" + "\n" + "("+ TANITA_ErrorMessages.getTNTBLEErrorMessage(errorCode)+ ")";
				A_Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
				MyLog.show(this,msg);
			}
		};

	//Activity画面内の変更をFragmentに知らせる
	/*
	Activity画面の変更に応じたFragment画面の処理を実行
	*/
	@Override
	public void onClickConnectWithPairing() {
		//Bluetooth接続のチェック
		if(!verifyBtEnabled()){
			return;
		}else{
			// Manager state 1 is the only state that allows a connect; any other state returns to
			// the menu. This path connects by device type alone, while onClickConnect reuses the
			// saved address and UUID.
			if (mTNTBLEMgr.getState() == 1) {
				mTNTBLEMgr.connect(mTargetDeviceType);
				send_listener.onPeripheralConnecting();
				MyLog.show(this, "Connecting");
			} else {
				MyLog.show(this, "Manager is not ready");
				return_title();
			}
		}
	}

	@Override
	public void onClickConnect() {
		if(!verifyBtEnabled()){
			return;
		}else{
			if (mTNTBLEMgr.getState() == 1) {
				String targetBdAddr = mSettings.getPrevBdAddr();
				UUID targetUUID = mSettings.getPrevSavedUUID();
				// Both values come from an earlier pairing; if either is missing, this returns to
				// the menu instead of connecting.
				if (targetBdAddr == null || targetUUID == null) {
					A_Toast.makeText(getApplicationContext(),"No saved device", Toast.LENGTH_LONG);
					return_title();
				} else {
					mTNTBLEMgr.connect(targetBdAddr, targetUUID, mTargetDeviceType, false);
					send_listener.onPeripheralConnecting();
					MyLog.show(this, "Connecting to saved device");
				}
			} else {
				MyLog.show(this, "Manager is not ready");
				return_title();
			}
		}
	}

	@Override
	public void onClickSaveUUID() {
		// peripheralが正常に接続確認されているか
		if (verifyPeripheralReady()) {
			UUID newUUID = mTNTBLEMgr.createApplicationUUID();
			MyLog.show(this, "[SEND] Saving UUID: " + newUUID);
			if (mPeripheral != null) {
				mPeripheral.saveUUID(newUUID);
			}
			// The UUID is recorded locally before the device confirms it; onUUIDSaved clears it if
			// saving fails.
			mSettings.setCurrentUuid(newUUID);
		}
	}

	@Override
	public void onClickDisconnect() {
		if (mPeripheral != null) {
			mPeripheral.disconnect();
			MyLog.show(this, "Disconnecting");
		}
	}

	@Override
	public void onClickReadRSSI() {
		if(!verifyBtEnabled()){
			return;
		}else{
			// A peripheral not in state 2 makes the fragment show the disconnected state instead
			// of sending a request.
			if (mPeripheral == null || mPeripheral.getState() != 2) {
				MyLog.show(this,"Peripheral is not ready");
				send_listener.onPeripheralDisConnected();
				return;
			}
			mPeripheral.readRssi();
		}

	}

	/**
	 * 本IDのリセットボタン
	 * 設定したBDアドレスとUUIDをクリアする
	 */
	@Override
	public void onClickResetConnectID() {
		MyLog.show(this, "reset UUID");
		mSettings.clearBdAddr();
		mSettings.clearUuid();
	}

	@Override
	public void onClickCancelConnect() {
		MyLog.show(this,"[SEND] Cancel Connect");
		// Unlike onClickDisconnect, this does not wait for a callback; the connected flag and the
		// fragment are reset at once.
		mTNTBLEMgr.cancelConnection();
		mConnected = false;
		send_listener.onPeripheralDisConnected();
		A_Toast.makeText(getApplicationContext(),"Disconnected",Toast.LENGTH_LONG);
	}

	@Override
	public void onClickSaveUserInformation(TNTUserInformation info, int userNo) {
		// peripheralが正常に接続確認されているか
		if (verifyPeripheralReady()) {
			mPeripheral.saveUserInformation(info,userNo);
		}
	}

	@Override
	public void onClickSelectUserNo(int userNo) {
		if (verifyPeripheralReady()) {
			// Stored before the request so onUserInformationRetrieved can pass it on with the
			// result.
			mEditingUser = userNo;
			mPeripheral.retrieveUserInformation(userNo);
		}
	}

	@Override
	public void onClickStartMeasurement() {
		if (verifyPeripheralReady()) {
			mPeripheral.startMeasurement();
		}
	}

	@Override
	public void onClickGetMeasurementCount() {
		if (verifyPeripheralReady()) {
			mPeripheral.retrieveMeasurementCount();
		}
	}

	@Override
	public void onClickGetMeasurementInfo(int index) {
		if (verifyPeripheralReady()) {
			mPeripheral.retrieveMeasurementInformation(index);
		}
	}

	@Override
	public void return_title() {
		// Starts the menu and finishes this activity, so onDestroy then disconnects the peripheral
		// and releases the manager.
		System.gc();
		Intent intent = new Intent(this,TANITA_Memu_Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);	// トランジション効果設定
		finish();
	}
}
