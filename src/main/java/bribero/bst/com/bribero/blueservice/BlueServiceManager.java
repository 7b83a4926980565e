package bribero.bst.com.bribero.blueservice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.BlueToothModel;

/**
 * Link to the Bluetooth LE abacus (several at once while the game list is open, for team play;
 * elsewhere a new connection replaces the old one).
 * <p>
 * What the abacus speaks:
 * <ul>
 * <li>Readings: a Nordic-UART-style service {@link #UART_SERVICE}; the abacus notifies its TX
 * characteristic {@link #UART_TX} with the value now on its rods as ASCII decimal digits, e.g. the
 * two bytes "27" for 27. Bytes that are not a number are dropped.</li>
 * <li>Battery: the standard Battery Service 0x180F, Battery Level 0x2A19, one unsigned byte,
 * 0-100 %. It is read once connected and notified on change; a level below
 * {@link #LOW_BATTERY_LEVEL} is handed to the listener (which warns the user).</li>
 * </ul>
 * Connecting: connectDevice(Activity) asks to turn Bluetooth on (request code 2) when it is off,
 * else opens {@link DeviceListActivity} (request code 1), which returns the picked address as a
 * String under {@link BluetoothDevice#EXTRA_DEVICE}; the activity then calls
 * connectDevice(address). A failed attempt is retried up to {@link #MAX_RETRY} times.
 * Every listener call arrives on the UI thread.
 */
public class BlueServiceManager {

    private static final String TAG = "nRFUART";

    /**
     * Request code of the enable-Bluetooth request; the activities reconnect on its result.
     */
    public static final int REQUEST_ENABLE_BT = 2;

    /**
     * Request code of the device picker; its result carries the address under EXTRA_DEVICE.
     */
    public static final int REQUEST_SELECT_DEVICE = 1;

    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int LOW_BATTERY_LEVEL = 80;

    public static final int MAX_RETRY = 3;

    /**
     * Set while GameListActivity exists: then several abacuses may be connected at once.
     */
    public static boolean isInTheGameActivity = false;

    private static BlueServiceManager instance = null;

    private BlueServiceMangerCallBackListener listener;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Devices connected or connecting, by address, in the order they were asked for.
     */
    private final Map<String, BlueToothModel> models = new LinkedHashMap<String, BlueToothModel>();

    private final Map<String, Integer> retryCounts = new LinkedHashMap<String, Integer>();

    private String lastAddress;

    public static BlueServiceManager getInstance() {
        if (instance == null) {
            instance = new BlueServiceManager();
        }
        return instance;
    }

    public void setBlueServiceMangerCallBackListener(BlueServiceMangerCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Address of the device last asked for (connected or connecting), or null.
     */
    public String getConenctingDeviceAddress() {
        return lastAddress;
    }

    public boolean isConnected() {
        for (BlueToothModel model : models.values()) {
            if (model.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnecting() {
        for (BlueToothModel model : models.values()) {
            if (model.mConnectionState == BluetoothProfile.STATE_CONNECTING) {
                return true;
            }
        }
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
            activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_SELECT_DEVICE);
        }
    }

    public void connectDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null || models.containsKey(address)) {
            return;
        }
        if (!isInTheGameActivity) {
            disconnectBlueTooth();
        }
        lastAddress = address;
        retryCounts.put(address, 0);
        connectGatt(adapter.getRemoteDevice(address), 0);
    }

    private void connectGatt(BluetoothDevice device, int retryCount) {
        final String address = device.getAddress();
        BluetoothGatt gatt = device.connectGatt(AbacusMathGameApplication.context, false, gattCallback);
        models.put(address, new BlueToothModel(address, gatt, BluetoothProfile.STATE_CONNECTING));
        final int retry = retryCount;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBlueToothConnectingCallBack(address, retry, MAX_RETRY);
                }
            }
        });
    }

    public void disconnectBlueTooth() {
        for (String address : new ArrayList<String>(models.keySet())) {
            disconnectBlueTooth(address);
        }
    }

    public void disconnectBlueTooth(String address) {
        BlueToothModel model = models.remove(address);
        if (model == null) {
            return;
        }
        model.mBluetoothGatt.disconnect();
        model.mBluetoothGatt.close();
        notifyStatus(address, false);
    }

    /**
     * The connected devices (not those still connecting).
     */
    public Collection<BlueToothModel> getConnectedDevices() {
        ArrayList<BlueToothModel> connected = new ArrayList<BlueToothModel>();
        for (BlueToothModel model : models.values()) {
            if (model.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                connected.add(model);
            }
        }
        return connected;
    }

    private void notifyStatus(final String address, final boolean connected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBlueToothConnectStatusUpdate(address, connected);
                }
            }
        });
    }

    /**
     * The model of this gatt, or null once the device was disconnected (its late events are
     * ignored).
     */
    private BlueToothModel modelOf(BluetoothGatt gatt) {
        BlueToothModel model = models.get(gatt.getDevice().getAddress());
        return model != null && model.mBluetoothGatt == gatt ? model : null;
    }

    private void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BlueToothModel model = modelOf(gatt);
        if (model == null) {
            return;
        }
        String address = model.mBluetoothDeviceAddress;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d(TAG, "connected " + address);
            model.mConnectionState = BluetoothProfile.STATE_CONNECTED;
            retryCounts.put(address, 0);
            notifyStatus(address, true);
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close();
            models.remove(address);
            Integer retry = retryCounts.get(address);
            if (model.mConnectionState == BluetoothProfile.STATE_CONNECTING && retry != null && retry < MAX_RETRY) {
                retryCounts.put(address, retry + 1);
                connectGatt(gatt.getDevice(), retry + 1);
            } else {
                Log.d(TAG, "disconnected " + address + " status " + status);
                notifyStatus(address, false);
            }
        }
    }

    /**
     * Turns on the readings' notifications, then the battery's, then reads the battery: one GATT
     * request at a time, each started when the one before has answered.
     */
    private void setUpNext(BluetoothGatt gatt, BluetoothGattDescriptor written) {
        BluetoothGattCharacteristic tx = characteristic(gatt, UART_SERVICE, UART_TX);
        BluetoothGattCharacteristic battery = characteristic(gatt, BATTERY_SERVICE, BATTERY_LEVEL);
        if (written == null && tx != null && enableNotification(gatt, tx)) {
            return;
        }
        if ((written == null || written.getCharacteristic() == tx) && battery != null) {
            if (!enableNotification(gatt, battery)) {
                gatt.readCharacteristic(battery);
            }
        } else if (written != null && written.getCharacteristic() == battery) {
            gatt.readCharacteristic(battery);
        }
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService s = gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    /**
     * True when a descriptor write was started (its answer continues the set-up).
     */
    private static boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    private void onValue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        final BlueToothModel model = modelOf(gatt);
        if (model == null || value == null) {
            return;
        }
        if (BATTERY_LEVEL.equals(characteristic.getUuid())) {
            final int level = value.length > 0 ? value[0] & 0xff : 100;
            if (level < LOW_BATTERY_LEVEL && listener != null) {
                listener.onBlueToothBetteryValueUpdated(level);
            }
        } else if (UART_TX.equals(characteristic.getUuid())) {
            int reading;
            try {
                reading = Integer.parseInt(new String(value, Charset.forName("US-ASCII")).trim());
            } catch (NumberFormatException e) {
                Log.d(TAG, "not a reading: " + new String(value, Charset.forName("US-ASCII")));
                return;
            }
            if (listener != null) {
                listener.onBlueServiceDataCallBack(model.mBluetoothDeviceAddress, reading);
            }
        }
    }

    /**
     * Binder-thread events are handed to the UI thread, where all the state above lives.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BlueServiceManager.this.onConnectionStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (modelOf(gatt) != null) {
                        setUpNext(gatt, null);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (modelOf(gatt) != null) {
                        setUpNext(gatt, descriptor);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onValue(gatt, characteristic, value);
                }
            });
        }
    };

    public interface BlueServiceMangerCallBackListener {
        void onBlueToothConnectStatusUpdate(String address, boolean connected);

        void onBlueServiceDataCallBack(String address, int value);

        void onBlueToothConnectingCallBack(String address, int retryCount, int maxRetryCount);

        void onBlueToothBetteryValueUpdated(int value);
    }
}
