package bribero.bst.com.bribero.blueservice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;

import bribero.bst.com.bribero.model.BlueToothModel;

/**
 * Link to the Bluetooth abacus. No device link is made yet: nothing is ever connected, and a
 * connection attempt is reported to the listener as not connected. When Bluetooth is off,
 * connectDevice(Activity) asks the user to turn it on (activity result request code 2).
 */
public class BlueServiceManager {

    /**
     * Request code of the enable-Bluetooth request; the activities reconnect on its result.
     */
    public static final int REQUEST_ENABLE_BT = 2;

    public static boolean isInTheGameActivity = false;

    private static BlueServiceManager instance = null;

    private BlueServiceMangerCallBackListener listener;

    private Handler handler = new Handler(Looper.getMainLooper());

    public static BlueServiceManager getInstance() {
        if (instance == null) {
            instance = new BlueServiceManager();
        }
        return instance;
    }

    public void setBlueServiceMangerCallBackListener(BlueServiceMangerCallBackListener listener) {
        this.listener = listener;
    }

    public String getConenctingDeviceAddress() {
        return null;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    /**
     * True when Bluetooth exists but is off, i.e. it must be opened before connecting.
     */
    public boolean checkBlueToothStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && !adapter.isEnabled();
    }

    public void openBlueTooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    public void connectDevice(Activity activity) {
        if (checkBlueToothStatus()) {
            openBlueTooth(activity);
        } else {
            notifyNotConnected(null);
        }
    }

    public void connectDevice(String address) {
        notifyNotConnected(address);
    }

    public void disconnectBlueTooth() {
    }

    public void disconnectBlueTooth(String address) {
    }

    public Collection<BlueToothModel> getConnectedDevices() {
        return new ArrayList<BlueToothModel>();
    }

    private void notifyNotConnected(final String address) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBlueToothConnectStatusUpdate(address, false);
                }
            }
        });
    }

    public interface BlueServiceMangerCallBackListener {
        void onBlueToothConnectStatusUpdate(String address, boolean connected);

        void onBlueServiceDataCallBack(String address, int value);

        void onBlueToothConnectingCallBack(String address, int retryCount, int maxRetryCount);

        void onBlueToothBetteryValueUpdated(int value);
    }
}
