// Stand-in for the TANITA BLE SDK's connected scale. It talks to no radio: each request is
// answered by the stand-in scale (see Scale) through the listener on the given Handler. State 2 is
// connected, 0 disconnected. Measurements are numbered 1 (newest) to the count not yet handed over.
package jp.co.tanita.comm.ble;

import android.os.Handler;

import java.util.List;
import java.util.UUID;

public class TNTBLEPeripheral {

    public interface TNTBLEPeripheralListener {
        void onUserInformationSaved(TNTBLEPeripheral peripheral, TNTUserInformation info, int status, int errorCode);

        void onUserInformationRetrieved(TNTBLEPeripheral peripheral, TNTUserInformation info, int status, int errorCode);

        void onDisconnectionRequested(TNTBLEPeripheral peripheral, int status, int errorCode);

        void onMeasurementCountRetrieved(TNTBLEPeripheral peripheral, int count, int status, int errorCode);

        void onMeasurementFinished(TNTBLEPeripheral peripheral, int status, int errorCode);

        void onMeasurementInformationRetrieved(TNTBLEPeripheral peripheral, int type, TNTMeasurementInformation info, int status, int errorCode);

        void onRssiUpdated(TNTBLEPeripheral peripheral, int status);

        void onUUIDSaved(TNTBLEPeripheral peripheral, int status, int isFillPairing, int errorCode);

        void onRequestFailed(TNTBLEPeripheral peripheral, int errorCode);
    }

    private final TNTBLEManager mManager;
    private final String mName;
    private final String mAddress;
    private int mState = 2;
    private TNTBLEPeripheralListener mListener;
    private Handler mHandler;
    private List<Integer> mCounted;

    TNTBLEPeripheral(TNTBLEManager manager, String name, String address) {
        mManager = manager;
        mName = name;
        mAddress = address;
    }

    public void setTNTBLEPeripheralListener(TNTBLEPeripheralListener listener, Handler handler) {
        mListener = listener;
        mHandler = handler;
    }

    public int getState() {
        return mState;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    /** No radio, so no signal strength: reading it fails. */
    public int getRssi() {
        return 0;
    }

    public void readRssi() {
        post(new Runnable() {
            public void run() {
                mListener.onRssiUpdated(TNTBLEPeripheral.this, 0);
            }
        });
    }

    public void disconnect() {
        if (mState != 2) {
            return;
        }
        mState = 0;
        post(new Runnable() {
            public void run() {
                mListener.onDisconnectionRequested(TNTBLEPeripheral.this, 0, -1);
            }
        });
        mManager.disconnected(this);
    }

    void drop() {
        mState = 0;
    }

    public void saveUUID(UUID uuid) {
        request(new Runnable() {
            public void run() {
                mListener.onUUIDSaved(TNTBLEPeripheral.this, 0, 0, -1);
            }
        });
    }

    public void saveUserInformation(final TNTUserInformation info, final int userNo) {
        request(new Runnable() {
            public void run() {
                if (userNo < 0 || userNo >= Scale.USER_SLOTS || info == null) {
                    mListener.onUserInformationSaved(TNTBLEPeripheral.this, info, 1, 0);
                    return;
                }
                Scale.saveUser(userNo, info);
                mListener.onUserInformationSaved(TNTBLEPeripheral.this, info, 0, -1);
            }
        });
    }

    public void retrieveUserInformation(final int userNo) {
        request(new Runnable() {
            public void run() {
                if (userNo < 0 || userNo >= Scale.USER_SLOTS) {
                    mListener.onUserInformationRetrieved(TNTBLEPeripheral.this, null, 1, 0);
                    return;
                }
                mListener.onUserInformationRetrieved(TNTBLEPeripheral.this, Scale.user(userNo), 0, -1);
            }
        });
    }

    /** Finishes when the scale holds a measurement not yet handed over, else times out. */
    public void startMeasurement() {
        request(new Runnable() {
            public void run() {
                if (Scale.pending().isEmpty()) {
                    mListener.onMeasurementFinished(TNTBLEPeripheral.this, 1, 0);
                } else {
                    mListener.onMeasurementFinished(TNTBLEPeripheral.this, 0, -1);
                }
            }
        });
    }

    public void retrieveMeasurementCount() {
        request(new Runnable() {
            public void run() {
                mCounted = Scale.pending();
                mListener.onMeasurementCountRetrieved(TNTBLEPeripheral.this, mCounted.size(), 0, -1);
            }
        });
    }

    public void retrieveMeasurementInformation(final int index) {
        request(new Runnable() {
            public void run() {
                TNTMeasurementInformation info = null;
                if (mCounted != null && index >= 1 && index <= mCounted.size()) {
                    info = Scale.transfer(mCounted.get(mCounted.size() - index));
                }
                if (info == null) {
                    mListener.onMeasurementInformationRetrieved(TNTBLEPeripheral.this, 0, null, 1, 0);
                } else {
                    mListener.onMeasurementInformationRetrieved(TNTBLEPeripheral.this, 0, info, 0, -1);
                }
            }
        });
    }

    /** Answers a request while connected; otherwise reports a connection failure. */
    private void request(final Runnable answer) {
        post(new Runnable() {
            public void run() {
                if (mState == 2) {
                    answer.run();
                } else {
                    mListener.onRequestFailed(TNTBLEPeripheral.this, 5);
                }
            }
        });
    }

    private void post(final Runnable runnable) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    runnable.run();
                }
            }
        });
    }
}
