package bribero.bst.com.bribero;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bribero.bst.com.bribero.blueservice.BlueServiceManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth LE abacus, played with Robolectric's Bluetooth shadows: a device that
 * advertises its name to every LE scan, accepts GATT connections with the UART and Battery
 * services BlueServiceManager expects, and notifies readings and battery levels. Also the user's
 * answers to the Bluetooth prompts (turn Bluetooth on: yes; location for scanning: allow).
 */
public class FakeAbacus {

    private static final List<BluetoothDevice> devices = new ArrayList<>();
    private static final Set<String> advertised = new HashSet<>();
    private static final List<BluetoothGatt> gatts = new ArrayList<>();
    private static ShadowActivity.PermissionsRequest answeredRequest;

    /** Switches on an abacus called name; it is found by scans from now on. Returns its address. */
    public static String appear(String name) {
        return appear(name, true);
    }

    /**
     * An abacus that inRange=false makes too far away to connect: it is found, but each connection attempt fails
     * a moment later (GATT status 133, as Android reports it).
     */
    public static String appear(String name, final boolean inRange) {
        String address = String.format("AB:AC:05:00:00:%02X", devices.size() + 1);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt gatt) {
                if (inRange) {
                    accept(gatt);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                        }
                    }, 300);
                }
            }
        });
        devices.add(device);
        advertise();
        return address;
    }

    /** The abacus answers a connection: it offers its services and the link comes up a moment later. */
    private static void accept(final BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService uart = new BluetoothGattService(BlueServiceManager.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = notifying(BlueServiceManager.UART_TX, 0);
        uart.addCharacteristic(tx);
        BluetoothGattService battery = new BluetoothGattService(BlueServiceManager.BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = notifying(BlueServiceManager.BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ);
        level.setValue(new byte[]{100});
        battery.addCharacteristic(level);
        shadow.addDiscoverableService(uart);
        shadow.addDiscoverableService(battery);
        shadow.allowCharacteristicNotification(tx);
        shadow.allowCharacteristicNotification(level);
        gatts.add(gatt);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!shadowOf(gatt).isClosed()) {
                    shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
                }
            }
        }, 300);
    }

    private static BluetoothGattCharacteristic notifying(java.util.UUID uuid, int moreProperties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | moreProperties, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(BlueServiceManager.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Every connected abacus shows this value on its rods: a notification of its decimal digits. */
    public static void value(int value) {
        notifyAll(BlueServiceManager.UART_SERVICE, BlueServiceManager.UART_TX,
                String.valueOf(value).getBytes(Charset.forName("US-ASCII")));
    }

    /** Every connected abacus reports this battery level (percent). */
    public static void battery(int level) {
        notifyAll(BlueServiceManager.BATTERY_SERVICE, BlueServiceManager.BATTERY_LEVEL, new byte[]{(byte) level});
    }

    private static void notifyAll(java.util.UUID service, java.util.UUID characteristic, byte[] bytes) {
        for (BluetoothGatt gatt : gatts) {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            if (shadow.isConnected() && !shadow.isClosed()) {
                BluetoothGattCharacteristic c = gatt.getService(service).getCharacteristic(characteristic);
                c.setValue(bytes);
                shadow.getGattCallback().onCharacteristicChanged(gatt, c, bytes);
            }
        }
    }

    /** Hands every switched-on abacus to each LE scan running now that has not seen it yet. */
    public static void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            for (BluetoothDevice device : devices) {
                if (advertised.add(System.identityHashCode(scan) + device.getAddress())) {
                    scan.onLeScan(device, -50, new byte[0]);
                }
            }
        }
    }

    /** The user says yes to "turn Bluetooth on". */
    public static void turnOnBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The user allows a pending location request (BLE scanning needs it); true when one was answered. */
    public static boolean allowLocation(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest
                || !Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }
        answeredRequest = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }
}
