/*
 * Hosts a local HTML game list in a WebView and acts as the native side of a two-way bridge: the
 * page calls methods on MyObject (exposed as "myObject") to scan for, connect and disconnect
 * Bluetooth devices, play sounds, open popups and check permissions. Results go back as
 * "javascript:" URLs loaded into the same WebView. BlueServiceManager callbacks reach this
 * activity only between onResume and onPause, where the listener is set and then cleared. Scan
 * results collect in deviceList and are merged with the connected devices into one JSON array for
 * the page. Score-list data arrives through dispatchHttpResultMessage into scopeModels, which the
 * ranking popup is given.
 */
package bribero.bst.com.bribero.view.game;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.model.BlueToothModel;
import bribero.bst.com.bribero.popwindow.GameHelpPopWindow;
import bribero.bst.com.bribero.popwindow.GameScopeListPopWindow;
import bribero.bst.com.bribero.popwindow.LowBatteryPopUpWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.BlueNamesUtilUpdate;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.model.ScopeModel;

/**
 * Use for game list activity
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GameListActivity extends BaseActivity
        implements BlueServiceManager.BlueServiceMangerCallBackListener, GameHelpPopWindow.GameHelpCallBackListener,
        GameScopeListPopWindow.GameScopeListPopUpCallBackListener {
    /**
     * Request code for the coarse location request; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    private static final int RC_REQUEST_ACCESS_LOCATION_PERMISSION = 2134;
    // Stops scanning after 10 seconds.
    private static final long SCAN_PERIOD = 10000;
    private WebView webView;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from scanLeDevice(true) until the delayed or explicit stop; getBlueTooths checks it so
     * a second page request only resends the list instead of clearing it and restarting the scan.
     */
    private boolean mScanning;
    /**
     * Devices seen since the last scan start, kept unique by MAC address; cleared only when
     * getBlueTooths starts a new scan.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    /**
     * Created with the activity on the main thread, so the delayed scan stop posted through it
     * runs on the main looper even when the scan was started from a bridge thread.
     */
    private Handler mHandler = new Handler();
    private ImageView iv_preview;
    /**
     * Kept so that a score result arriving later in dispatchHttpResultMessage can refresh the
     * popup that is already open.
     */
    private GameScopeListPopWindow gameScopeListPopWindow;
    /**
     * refreshData only clears and refills this list and never reassigns the field, so the same
     * list object that onGamePaiHangClick hands to the popup is the one that changes.
     */
    private List<ScopeModel> scopeModels = new ArrayList<>();
    private LowBatteryPopUpWindow lowBatteryPopUpWindow;
    /**
     * Set after case 202 loads the cached score list and cleared by case 201; passed to each new
     * ranking popup.
     */
    private boolean isNoResponse = false;
    /**
     * The last music choice sent by the page; onResume reapplies it, because onPause always pauses
     * the music.
     */
    private boolean isPlay;
    /**
     * Set when the page asks for the Bluetooth challenge and no device is connected yet; the next
     * connection status update then opens GameActivity in real-abacus mode instead of notifying
     * the page. It is cleared when Bluetooth enabling is refused.
     */
    private boolean isClickRealAbacusGoal = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag that onCreate sets on BlueServiceManager while this screen
        // exists.
        BlueServiceManager.isInTheGameActivity = false;
        watch();
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                // Scan results can arrive off the main thread, and addDevice touches deviceList
                // and the WebView, so the work is posted to the UI thread.
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    GameListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GameListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addDevice(device, rssi);
                                }
                            });
                        }
                    });
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks on BlueServiceManager that this screen is alive; reset in onDestroy.
        BlueServiceManager.isInTheGameActivity = true;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is used only by scanLeDevice to start and stop LE scans with
        // mLeScanCallback.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        setContentView(R.layout.activity_gamelist);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Methods of MyObject are invoked by page script on a WebView background thread, which is
        // why most of them post their UI work with runOnUiThread or webView.post.
        webView.addJavascriptInterface(new MyObject(), "myObject");
        webView.loadUrl("file:///android_asset/abacusgame/gamelist.html");
        try {
            // The splash image covers the WebView while the page loads and is hidden one second
            // after the first page finishes.
            InputStream ims = getAssets().open("abacusgame/img/ic_gamelist_background.png");
            Drawable d = Drawable.createFromStream(ims, null);
            iv_preview.setBackgroundDrawable(d);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the splash is GONE, later page loads schedule no further timers.
                if (iv_preview.getVisibility() != View.GONE) {
                    // Create a timer.
                    Timer timer = new Timer();
                    // Use the timer to perform tasks.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // After one second, on the timer's background thread.
                            GameListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread.
                                    iv_preview.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 1000); // One-shot delay.
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this WebView instead of an external browser,
                // and returning true marks the URL as handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
    }

    /**
     * Replaces the contents with a sorted copy of the given list; a null argument leaves the list
     * empty.
     */
    private void refreshData(List<ScopeModel> scopeModels) {
        this.scopeModels.clear();
        if (scopeModels != null) {
            this.scopeModels.addAll(scopeModels);
        }
        Collections.sort(this.scopeModels, ScopeModel.ScopeModelComparator.getInstance());
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        // Case 201 takes msg.obj as the fresh score list and clears isNoResponse; case 202 falls
        // back to the list cached in MyPreference and sets isNoResponse. An open popup is
        // refreshed in either case, and other codes are ignored.
        switch (msg.what) {
            case 201:
                isNoResponse = false;
                // Unchecked cast: msg.obj must be a List of ScopeModel or null for this case.
                refreshData((List<ScopeModel>) msg.obj);
                if (gameScopeListPopWindow != null) {
                    gameScopeListPopWindow.refreshData();
                }
                break;
            case 202:
                refreshData(MyPreference.getInstance().getCatchScopeList());
                isNoResponse = true;
                if (gameScopeListPopWindow != null) {
                    gameScopeListPopWindow.refreshNoWifiData();
                }
                break;
        }
    }

    @Override
    protected void playMediaPlayer() {
        // None.
    }

    @Override
    public void onBlueToothConnectStatusUpdate(String address, boolean connect) {
        // While a real-abacus launch is pending, any status update, connected or not, opens the
        // game; the flag is then reset so this happens only once.
        if (isClickRealAbacusGoal) {
            goToGameActivity(true);
            isClickRealAbacusGoal = false;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!connect) {
                        // JSONObject.quote turns the address into an escaped, double-quoted
                        // JavaScript string literal, so the address cannot end the script call
                        // early.
                        webView.loadUrl("javascript:onBlueToothDisConnect(" + JSONObject.quote(address) + ")");
                    } else {
                        webView.loadUrl("javascript:onBlueToothConnected(" + JSONObject.quote(address) + ")");
                    }
                }
            });
        }
    }

    /**
     * When to receive data callback.
     *
     * @param address
     * @param dat
     */
    @Override
    public void onBlueServiceDataCallBack(String address, int dat) {
        // The address is quoted as a string, and dat is inserted as a bare numeric literal.
        webView.loadUrl("javascript:onBlueToothDataReceved(" + JSONObject.quote(address) + "," + dat + ")");
    }

    @Override
    public void onBlueToothConnectingCallBack(String address, int retryConnectCount, int maxCount) {

    }

    /**
     * Display the low battery pop-up window, replacing any one already showing.
     * @param betteryValue
     */
    @Override
    public void onBlueToothBetteryValueUpdated(int betteryValue) {
        // Any popup already showing is dismissed first, so each battery update leaves exactly one
        // popup on screen.
        if (lowBatteryPopUpWindow != null && lowBatteryPopUpWindow.isShowing()) {
            lowBatteryPopUpWindow.dismiss();
            lowBatteryPopUpWindow = null;
        }
        lowBatteryPopUpWindow = new LowBatteryPopUpWindow(this, betteryValue);
        lowBatteryPopUpWindow.showPopupWindow(webView);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only at the first page does it tell the page to
        // disconnect its devices and then let the activity finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("javascript:disconnectRolesDevices()");
            super.onBackPressed();
        }
    }

    @Override
    public void onGameContine() {
        // None.
    }

    @Override
    public void onGameOverRestart() {
        // None.
    }

    @Override
    public void onGameOverExit() {
        // None.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 returns the chosen device's address in the intent extra named by the
            // platform's BluetoothDevice.EXTRA_DEVICE key; the address is connected directly, and
            // a cancelled result or null data is ignored.
            case 1:
                // When a device to connect is returned.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Get the device MAC address.
                    String address = data.getStringExtra("android.bluetooth.device.extra.DEVICE");
                    BlueServiceManager.getInstance().connectDevice(address);
                }
                break;
            // Request code 2 is the Bluetooth enable request: on success the activity-based
            // connect flow starts; otherwise any pending real-abacus launch is dropped.
            case 2:
                // When the request to enable Bluetooth returns.
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so connect a device.
                    ToastUtil.toastString(GameListActivity.this , "Bluetooth has turned on ");
                    BlueServiceManager.getInstance().connectDevice(GameListActivity.this);
                } else {
                    // User did not enable Bluetooth or an error occurred.
                    isClickRealAbacusGoal = false;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_REQUEST_ACCESS_LOCATION_PERMISSION) {
            // An empty results array, which Android delivers when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.toastString(this, R.string.toast_bluetooth_need_location);
            }
        }
    }

    /**
     * The extras come from GameActivity.getArgements, so the flag's extra key is defined in one
     * place only.
     */
    private void goToGameActivity(boolean useRealAbacus) {
        Intent intent = new Intent(GameListActivity.this,
                GameActivity.class);
        intent.putExtras(GameActivity.getArgements(useRealAbacus));
        startActivity(intent);
    }

    /**
     * With enable true, a stop is scheduled SCAN_PERIOD (10 000 ms) later and the scan starts;
     * with false the scan stops at once.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void addDevice(BluetoothDevice device, int rssi) {
        // Only devices whose name passes BlueNamesUtilUpdate.isRightDevice are kept; the rest do
        // not even trigger a page update.
        if (BlueNamesUtilUpdate.isRightDevice(device.getName())) {
            // Add device.
            boolean deviceFound = false;
            // A repeated advertisement from a known address does not grow the list but still
            // resends the list to the page below.
            for (BluetoothDevice listDev : deviceList) {
                if (listDev.getAddress().equals(device.getAddress())) {
                    deviceFound = true;
                    break;
                }
            }
            if (!deviceFound) {
                deviceList.add(device);
            }
            updateDeviceList();
        }
    }

    /**
     * Builds the list the page shows: connected devices first with connected true, then scanned
     * devices not among them with connected false. For example, connected A with scanned A and B
     * gives [A true, B false].
     */
    public void updateDeviceList() {
        JSONArray jsonArray = new JSONArray();
        Collection<BlueToothModel> connectedDevices = BlueServiceManager.getInstance().getConnectedDevices();
        // A snapshot of the connected devices in a local list, so the loop and the
        // inConnectedDevice checks work on one fixed collection.
        List<BlueToothModel> delList = new ArrayList<BlueToothModel>();
        if (connectedDevices != null) {
            delList.addAll(connectedDevices);
        }
        if (delList != null) {
            for (BlueToothModel blueToothModel : delList) {
                JSONObject object = new JSONObject();
                try {
                    // The connected device's name is read through its GATT object, while its
                    // address comes from the model field.
                    object.put("name", blueToothModel.mBluetoothGatt.getDevice().getName());
                    object.put("address", blueToothModel.mBluetoothDeviceAddress);
                    object.put("connected", true);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    // A JSONException drops only that one entry; the rest of the array is still
                    // sent.
                    e.printStackTrace();
                }
            }
        }
        for (BluetoothDevice listDev : deviceList) {
            if (!inConnectedDevice(delList, listDev)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", listDev.getName());
                    object.put("address", listDev.getAddress());
                    object.put("connected", false);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Pass the list as a properly quoted string literal so device names cannot break out of it.
        webView.loadUrl("javascript:onBlueToothsListReceve(" + JSONObject.quote(jsonArray.toString()) + ")");
    }

    /**
     * Determine whether in the scanning device connected to the device.
     */
    private boolean inConnectedDevice(Collection<BlueToothModel> connectedDevices, BluetoothDevice listDev) {
        // Linear match by MAC address; returns false for a null or empty collection.
        boolean isInConnectedDevice = false;
        if (connectedDevices != null && connectedDevices != null) {
            for (BlueToothModel model : connectedDevices) {
                if (listDev.getAddress().equals(model.mBluetoothDeviceAddress)) {
                    isInConnectedDevice = true;
                    break;
                }
            }
        }
        return isInConnectedDevice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for Bluetooth callbacks only while this activity is in the foreground; onPause
        // clears the registration.
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(this);
        if (isPlay) {
            SoundManager.getInstance().playGamePlayer();
        } else {
            SoundManager.getInstance().pauseBackgroundMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(null);
        SoundManager.getInstance().pauseBackgroundMusic();
    }

    /**
     * Bridge object whose methods the page calls as myObject.*; they run on a non-UI thread, so
     * WebView and popup work is posted to the UI thread.
     */
    class MyObject {
        @JavascriptInterface
        public void getBlueTooths() {
            // When checkBlueToothStatus returns true, the manager's openBlueTooth flow runs;
            // otherwise the page gets a device list, either current or from a fresh scan.
            if (BlueServiceManager.getInstance().checkBlueToothStatus()) {
                GameListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BlueServiceManager.getInstance().openBlueTooth(GameListActivity.this);
                    }
                });
            } else {
                // A scan is already running, so the accumulated list is resent without clearing
                // it.
                if (mScanning) {
                    GameListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceList();
                        }
                    });
                } else {
                    // A new scan starts from an empty list, so the first list sent holds only the
                    // connected devices until scan results arrive.
                    deviceList.clear();
                    scanLeDevice(true);
                    GameListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceList();
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void goBack() {
            // Posted to the WebView's thread because onBackPressed drives navigation and
            // finishing, which must run on the UI thread.
            webView.post(new Runnable() {
                public void run() {
                    onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void gotoChallengePage() {
            goToGameActivity(false);
        }

        @JavascriptInterface
        public void disConnectBlueTooth(final String address) {
            BlueServiceManager.getInstance().disconnectBlueTooth(address);
            GameListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:onBlueToothDisConnect(" + JSONObject.quote(address) + ")");
                }
            });
        }

        @JavascriptInterface
        public void connectBlueTooth(String address) {
            BlueServiceManager.getInstance().connectDevice(address);
        }

        @JavascriptInterface
        public void toast(String str) {
            ToastUtil.toastString(GameListActivity.this, str);
        }

        @JavascriptInterface
        public void playGameBackGroundMusic(boolean isNeedHandle) {
            // Stored so onResume can restore the same choice after the activity returns to the
            // foreground.
            isPlay = isNeedHandle;
            if (isNeedHandle) {
                SoundManager.getInstance().playGamePlayer();
            } else {
                SoundManager.getInstance().pauseBackgroundMusic();
            }
        }

        @JavascriptInterface
        public void playBubbleRuinAudio() {
            // The page-side sound names map to differently named SoundManager calls, here and in
            // the methods below, so both sides must be kept in step when a sound is renamed.
            SoundManager.getInstance().playScopeAddMusic();
        }

        @JavascriptInterface
        public void playWrongMusic() {
            SoundManager.getInstance().playLifeDeleteMusic();
        }

        @JavascriptInterface
        public void playComboMusic() {
            SoundManager.getInstance().playComboMusic();
        }

        @JavascriptInterface
        public void playScopeAddMusic() {
            SoundManager.getInstance().playTeamWorkScopeAddMusic();
        }

        @JavascriptInterface
        public void playTimeAddMusic() {
            SoundManager.getInstance().playTimeAddMusic();
        }

        @JavascriptInterface
        public void playTeamWorkGameOverMusic() {
            SoundManager.getInstance().playGameOverMusic();
        }

        @JavascriptInterface
        public void playLevelAddMusic() {
            SoundManager.getInstance().playLevelAddMusic();
        }

        @JavascriptInterface
        public void onGameHelpClick() {
            GameListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This activity serves as both the context and the help callback listener for
                    // the popup.
                    new GameHelpPopWindow(GameListActivity.this, GameListActivity.this, 0)
                            .showPopupWindow(webView);
                }
            });
        }

        @JavascriptInterface
        public void onGamePaiHangClick() {
            // The score request is sent first, but the popup opens at once with the current
            // scopeModels; fresh data reaches it later through dispatchHttpResultMessage.
            HttpLoginController.sendMessageToService(HttpLoginController.createListScopesMessage());
            GameListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameScopeListPopWindow = new GameScopeListPopWindow(GameListActivity.this,
                            GameListActivity.this, scopeModels, MyPreference.getInstance().getUserName(), isNoResponse, false);
                    gameScopeListPopWindow.showPopupWindow(webView);
                }
            });
        }

        @JavascriptInterface
        public String getLang() {
            // Tells the page which language to use, "cn" or "en", from
            // GetResourceUtil.isChinseLanguage.
            return GetResourceUtil.isChinseLanguage() ? "cn" : "en";
        }

        @JavascriptInterface
        public void gotoBluetoothChallengePage() {
            // Set before connecting so the status callback launches the game; if already
            // connected, the flag is cleared and the game starts right away.
            isClickRealAbacusGoal = true;
            if (!BlueServiceManager.getInstance().isConnected()) {
                BlueServiceManager.getInstance().connectDevice(GameListActivity.this);
            } else {
                isClickRealAbacusGoal = false;
                goToGameActivity(true);
            }
        }

        @JavascriptInterface
        public boolean hasAccessLocationPermission() {
            // Lets the page check the coarse location permission itself before asking for it with
            // requestAccessLocationPermission.
            return ContextCompat.checkSelfPermission(GameListActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        @JavascriptInterface
        public void requestAccessLocationPermission() {
            // The answer arrives in onRequestPermissionsResult, which only shows a toast when the
            // permission is denied.
            ActivityCompat.requestPermissions(GameListActivity.this,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    RC_REQUEST_ACCESS_LOCATION_PERMISSION);
        }
    }
}
