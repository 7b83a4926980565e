/*
 * Holds one device's address, its BluetoothGatt handle and an int connection state, all public and
 * all set together by the constructor.
 */
package bribero.bst.com.bribero.model;

import android.bluetooth.BluetoothGatt;

public class BlueToothModel {
    public String mBluetoothDeviceAddress;
    public BluetoothGatt mBluetoothGatt;
    public int mConnectionState = 0;

    public BlueToothModel(String address, BluetoothGatt gatt, int state) {
        this.mBluetoothDeviceAddress = address;
        this.mBluetoothGatt = gatt;
        this.mConnectionState = state;
    }

}
