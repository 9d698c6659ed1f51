// Stand-in for the TANITA BLE SDK's connection manager. It talks to no radio: a connect request
// reaches the stand-in scale (see Scale) when the run names its readings file, and every answer
// goes to the listener through the Handler given with it. State 1 is ready (Bluetooth on), 2 is
// Bluetooth off, 0 destroyed.
package jp.co.tanita.comm.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import java.util.UUID;

public class TNTBLEManager {

    public interface TNTBLEManagerListener {
        void onTNTBLEManagerStateUpdated(int state);

        void onTNTBLEPeripheralConnected(TNTBLEManager manager, TNTBLEPeripheral peripheral, TNTDeviceInformation info);

        void onTNTBLEPeripheralConnectionFailed(TNTBLEManager manager, TNTBLEPeripheral peripheral, int status);

        void onTNTBLEPeripheralDisconnected(TNTBLEManager manager, TNTBLEPeripheral peripheral, int status);

        void onTNTBLEPeripheralConnectionIgnored(TNTBLEManager manager, int reason);
    }

    private final Context mContext;
    private TNTBLEManagerListener mListener;
    private Handler mHandler;
    private Runnable mPending;
    private TNTBLEPeripheral mPeripheral;
    private boolean mDestroyed = false;

    public TNTBLEManager(Context context) {
        mContext = context;
    }

    public void setTNTBLEManagerListener(TNTBLEManagerListener listener, Handler handler) {
        mListener = listener;
        mHandler = handler;
    }

    public int getState() {
        if (mDestroyed) {
            return 0;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled() ? 1 : 2;
    }

    /** Connects to a scale in pairing mode. */
    public void connect(int deviceType) {
        connect(Scale.ADDRESS, null, deviceType, true);
    }

    /** Connects to the scale at bdAddr; the stand-in scale is the only one in range. */
    public void connect(final String bdAddr, UUID appUuid, final int deviceType, boolean pairing) {
        if (mPending != null || (mPeripheral != null && mPeripheral.getState() == 2)) {
            post(new Runnable() {
                public void run() {
                    mListener.onTNTBLEPeripheralConnectionIgnored(TNTBLEManager.this, 6);
                }
            });
            return;
        }
        mPending = post(new Runnable() {
            public void run() {
                mPending = null;
                if (deviceType != Scale.DEVICE_TYPE) {
                    mListener.onTNTBLEPeripheralConnectionFailed(TNTBLEManager.this, null, 3);
                } else if (getState() != 1 || !Scale.inRange() || !Scale.ADDRESS.equals(bdAddr)) {
                    mListener.onTNTBLEPeripheralConnectionFailed(TNTBLEManager.this, null, 4);
                } else {
                    mPeripheral = new TNTBLEPeripheral(TNTBLEManager.this, Scale.NAME, Scale.ADDRESS);
                    mListener.onTNTBLEPeripheralConnected(TNTBLEManager.this, mPeripheral,
                            new TNTDeviceInformation(Scale.NAME, Scale.ADDRESS));
                }
            }
        });
    }

    public UUID createApplicationUUID() {
        return UUID.randomUUID();
    }

    /** Drops a connection being made, or the link of a connected scale, without callbacks. */
    public void cancelConnection() {
        if (mPending != null && mHandler != null) {
            mHandler.removeCallbacks(mPending);
        }
        mPending = null;
        if (mPeripheral != null) {
            mPeripheral.drop();
            mPeripheral = null;
        }
    }

    public void destroy() {
        cancelConnection();
        mDestroyed = true;
        mListener = null;
    }

    void disconnected(final TNTBLEPeripheral peripheral) {
        if (peripheral == mPeripheral) {
            mPeripheral = null;
        }
        post(new Runnable() {
            public void run() {
                mListener.onTNTBLEPeripheralDisconnected(TNTBLEManager.this, peripheral, -1);
            }
        });
    }

    /** Delivers on the listener's Handler while a listener is set; returns what was posted. */
    private Runnable post(final Runnable runnable) {
        Runnable delivery = new Runnable() {
            public void run() {
                if (mListener != null) {
                    runnable.run();
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(delivery);
        }
        return delivery;
    }
}
