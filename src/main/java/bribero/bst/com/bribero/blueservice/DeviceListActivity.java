/*
 * Scanning starts in onCreate, and a delayed stopScan ends it after SCAN_PERIOD, or sooner when a
 * row is picked or the screen closes. Scan results arrive on another thread and are posted to the
 * UI thread. There addDevice filters them by name, skips repeated addresses and adds a tappable
 * row tagged with the address. onClick handles both the rows and the cancel button.
 */
package bribero.bst.com.bribero.blueservice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.BlueNamesUtilUpdate;

/**
 * Device picker: scans for Bluetooth LE devices for SCAN_PERIOD, lists those whose name
 * BlueNamesUtilUpdate accepts, and returns the tapped one's address as a String under
 * BluetoothDevice.EXTRA_DEVICE (RESULT_OK). Cancel or back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity implements View.OnClickListener {

    /**
     * Ten seconds in milliseconds; after that, stopScan ends the scan and shows the none message
     * if no device was listed.
     */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter adapter;

    private Handler handler = new Handler();

    private ViewGroup llDevices;

    private TextView tvTitle;

    private List<String> addresses = new ArrayList<String>();

    /**
     * Lets scan(false) stop a running scan and drop the pending stopScan only once; later calls do
     * nothing.
     */
    private boolean scanning;

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDevice(device);
                }
            });
        }
    };

    private Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            scan(false);
            if (addresses.isEmpty()) {
                tvTitle.setText(R.string.device_list_none);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        tvTitle = (TextView) findViewById(R.id.tv_device_list_title);
        llDevices = (ViewGroup) findViewById(R.id.ll_devices);
        findViewById(R.id.btn_device_cancel).setOnClickListener(this);
        // Set first, so leaving by back or cancel reports RESULT_CANCELED; onClick replaces it
        // when a row is tapped.
        setResult(Activity.RESULT_CANCELED);
        adapter = BluetoothAdapter.getDefaultAdapter();
        scan(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan that is still running when the screen closes.
        scan(false);
    }

    private void scan(boolean enable) {
        // adapter is null when the device has no Bluetooth; then nothing scans, stopScan is never
        // queued and the list stays empty.
        if (adapter == null) {
            return;
        }
        if (enable) {
            // stopScan is queued together with the start, so the scan started in onCreate ends on
            // its own.
            handler.postDelayed(stopScan, SCAN_PERIOD);
            scanning = true;
            adapter.startLeScan(scanCallback);
        } else if (scanning) {
            handler.removeCallbacks(stopScan);
            scanning = false;
            adapter.stopLeScan(scanCallback);
        }
    }

    private void addDevice(BluetoothDevice device) {
        // A device can be reported many times during one scan; the address list keeps it to one
        // row.
        if (!BlueNamesUtilUpdate.isRightDevice(device.getName()) || addresses.contains(device.getAddress())) {
            return;
        }
        addresses.add(device.getAddress());
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_device, llDevices, false);
        row.setText(device.getName() + "  " + device.getAddress());
        // The tag carries the address to onClick, which returns it as the result.
        row.setTag(device.getAddress());
        row.setOnClickListener(this);
        llDevices.addView(row);
    }

    @Override
    public void onClick(View v) {
        // Rows share the id tv_device; any other click, such as the cancel button, goes straight
        // to finish with the canceled result.
        if (v.getId() == R.id.tv_device) {
            scan(false);
            Intent result = new Intent();
            result.putExtra(BluetoothDevice.EXTRA_DEVICE, (String) v.getTag());
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }
}
