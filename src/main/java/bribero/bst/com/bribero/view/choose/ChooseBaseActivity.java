/*
 * Serves as the shared base screen for the course-choosing pages: onCreate starts in-app billing
 * setup, inflates the subclass layout, wires the header views, adds a centred title and shows the
 * current Bluetooth state on a status icon. Taps, server replies, billing callbacks and the
 * callbacks of the profile, upgrade and buy-now pop-ups all arrive here. One Handler moves login
 * navigation, the guide and privacy pop-ups and the status-icon blinking onto the UI thread.
 * Registration goes to the server either directly or after an in-app purchase whose random payload
 * must match on return. A profile edit is held in updatingUserProfileModel until the server
 * confirms it, and only then copied into CurrentSession.
 */
package bribero.bst.com.bribero.view.choose;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.inappbilling.IabBroadcastReceiver;
import bribero.bst.com.bribero.inappbilling.IabHelper;
import bribero.bst.com.bribero.inappbilling.IabResult;
import bribero.bst.com.bribero.inappbilling.Inventory;
import bribero.bst.com.bribero.inappbilling.Purchase;
import bribero.bst.com.bribero.model.UserProfileModel;
import bribero.bst.com.bribero.popwindow.ClearHisotryPopWindow;
import bribero.bst.com.bribero.popwindow.LowBatteryPopUpWindow;
import bribero.bst.com.bribero.popwindow.PolicyPrivacyPopWindow;
import bribero.bst.com.bribero.popwindow.SettingChooseIntroducationPopWindow;
import bribero.bst.com.bribero.popwindow.profile.ProfileAvatarPopWindow;
import bribero.bst.com.bribero.popwindow.profile.ProfilePopWindow;
import bribero.bst.com.bribero.popwindow.profile.ProfileVersionHistoryPopWindow;
import bribero.bst.com.bribero.popwindow.settings.SettingPopUpWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.BitmapUtils;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.NetworkUtils;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.login.BuyNowDialog;
import bribero.bst.com.bribero.view.login.LoginActivity;
import bribero.bst.com.bribero.view.login.RegisterActivity;
import bribero.bst.com.bribero.view.login.RegisterPriceTypeInfoPopWindow;
import bribero.bst.com.bribero.view.login.UpgradePackagePopWindow;
import bribero.bst.com.bribero.view.login.model.UserRegister;
import bribero.bst.com.bribero.util.StreamUtil;

/**
 * 主页关于课程挑选总的父类
 *
 */
public abstract class ChooseBaseActivity extends BaseActivity implements View.OnClickListener, BlueServiceManager.BlueServiceMangerCallBackListener, UpgradePackagePopWindow.CallbackListener, BuyNowDialog.CallbackListener, RegisterPriceTypeInfoPopWindow.CallbackListener, IabBroadcastReceiver.IabBroadcastListener, ProfileAvatarPopWindow.CallbackListener, ProfilePopWindow.CallbackListener, ProfileVersionHistoryPopWindow.CallbackListener {

    /**
     * Static flag cleared after every activity result and every purchase callback; both writes go
     * to the static field, not to any instance.
     */
    public static boolean IS_SHOW_TRAIL_NOTICE_DIALOG = true;

    /**
     * Handler message codes; any other what value is treated as a drawable id for the status icon,
     * so these codes must not equal a drawable id.
     */
    private static final int SHOW_POPUP = 2;

    private static final int SHOW_POPUP_PRIVACY = 3;

    protected ImageView iv_back;

    protected TextView tvTopTitle;

    protected TextView tv_username;

    protected ImageView iv_profile_avatar;

    protected ImageView iv_setting;

    protected ImageView iv_status;

    protected ImageView iv_choose_top;

    /**
     * Holds "Connect", "Disconnect" or a value starting with "Connecting"; the prefix test blocks
     * taps and extra blink timers while a connection attempt runs.
     */
    protected String statusStr = "";

    /**
     * Top margin of iv_choose_top, read in onCreate and used as the base offset for the generated
     * title.
     */
    protected int icTopMargin;

    /**
     * 蓝牙状态实时显示的timer
     */
    protected Timer timer = null;

    /**
     * Last drawable posted by the blink timer; it alternates between the connecting and
     * unconnected icons on each tick.
     */
    protected int topResourceId = 0;

    /**
     * Non-cancelable spinner shown before server requests; dispatchHttpResultMessage dismisses it
     * on every reply.
     */
    private ProgressDialog progressDialog;

    private SettingPopUpWindow settingPopUpWindow;

    private ProfilePopWindow profilePopWindow;

    private ProfileAvatarPopWindow profileAvatarPopWindow;

    private ProfileVersionHistoryPopWindow profileVersionHistoryPopWindow;

    private UpgradePackagePopWindow upgradePackagePopWindow;

    protected RelativeLayout rootView = null;

    /**
     * The profile edit last sent to the server; read when reply 1501 arrives to choose which
     * pop-up to close and which fields to copy into the session.
     */
    private UserProfileModel updatingUserProfileModel;

    /**
     * Registration taken from reply 1001 and kept so the purchase callback can submit it once
     * payment is verified.
     */
    private UserRegister userRegister;

    /**
     * 是否需要跳到登录页面
     */
    protected boolean isNeedAutoGoingToLogin = true;

    /**
     * Built with the Looper of the thread that constructs the activity, so Timer threads send
     * messages here to change views. Code 1 opens login for a result, 2 the guide, 3 the privacy
     * pop-up, and any other value is set as the status icon background, which is how blinking
     * works.
     */
    protected Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            if (msg.what == 1) {
                Intent intent = new Intent(ChooseBaseActivity.this, LoginActivity.class);
                startActivityForResult(intent, RC_REQUEST_LOGIN);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);

            } else if (msg.what == 2) {
                // Shown from settings with no highlighted position and not marked as automatic.
                displayGuideDialog(0, 0, 0, false);
            } else if (msg.what == 3) {

                PolicyPrivacyPopWindow policyPrivacyPopWindow = new PolicyPrivacyPopWindow(ChooseBaseActivity.this);
                policyPrivacyPopWindow.showPopupWindow(iv_back);

            } else {
                if (iv_status != null) {
                    iv_status.setBackgroundResource(msg.what);
                }
            }
        }
    };

    /**
     * 支付helper
     */
    private IabHelper mHelper;

    /**
     * 支付成功后自动接收的广播
     */
    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Request codes for onActivityResult; results with codes 1 and 2 are handled there as
     * Bluetooth results, so these values must stay distinct from them.
     */
    private static final int RC_REQUEST = 432;

    private static final int RC_REQUEST_CAPTURE = 300;

    private static final int RC_REQUEST_GALLERY = 301;

    private static final int RC_REQUEST_LOGIN = 302;

    private static final int RC_REQUEST_ACCESS_LOCATION_PERMISSION = 303;

    protected final static int CAPTURE_SCREEN = 1;

    /**
     * Blurred snapshot made by goToLoginPage just before the login page starts; public and static,
     * so one value is shared by every instance.
     */
    public static Bitmap bitmap = null;

    /**
     * Set only when billing setup succeeds; onSubmitUpgrade refuses price types 2 and above while
     * it is false.
     */
    private boolean isPayable = false;

    /**
     * Random token from the latest onPay, compared in verifyDeveloperPayload.
     */
    private String purchasePayload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is asynchronous; its listener later sets isPayable and registers the
        // purchases-updated receiver.
        initInAppBilling();
        setContentView(getLayoutId());
        tv_username = (TextView) findViewById(R.id.tv_username);
        iv_profile_avatar = (ImageView) findViewById(R.id.iv_profile_avatar);
        iv_choose_top = (ImageView) findViewById(R.id.iv_choose_top);
        // Reads iv_choose_top's layout params, so it must follow the lookup above and come before
        // addTopTitle, which offsets the title from this margin.
        icTopMargin = getIcOnTopMargin();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        rootView = (RelativeLayout) findViewById(R.id.rootview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        // iv_setting, iv_status and iv_username are used without null checks, so every subclass
        // layout must contain them; iv_back is optional.
        iv_setting.setOnClickListener(this);
        iv_status.setOnClickListener(this);
        findViewById(R.id.iv_username).setOnClickListener(this);
        if (iv_back != null)
            iv_back.setOnClickListener(this);

        addTopTitle();
        // Seeds the status icon from the manager's current state before any callback arrives; this
        // call also cancels any blink timer.
        onBlueToothConnectStatusUpdate(BlueServiceManager.getInstance().getConenctingDeviceAddress(), BlueServiceManager.getInstance().isConnected());
        // Applies the subclass hooks hasBack and hasTopTitle to the header.
        updateTopController();

    }

    /**
     * The cast requires iv_choose_top to sit inside a RelativeLayout; subclasses may override to
     * supply another margin.
     */
    protected int getIcOnTopMargin() {
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) iv_choose_top.getLayoutParams();
        return ll.topMargin;
    }

    /**
     * The helper is built on the application context with debug logging on; the setup result goes
     * to iabSetupFinishedListener.
     */
    private void initInAppBilling() {
        mHelper = new IabHelper(AbacusMathGameApplication.context);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(iabSetupFinishedListener);
    }

    /**
     * Builds the title in code with a fixed size from dimens, centred horizontally, at icTopMargin
     * plus an extra dimen; for example a 40 px margin plus 10 px places it at 50 px. Text size is
     * set in pixels and limited to two lines.
     */
    private void addTopTitle() {
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_page_title_top_width), GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_page_title_top_height));
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll.topMargin = icTopMargin + GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_page_title_margin_top_plus);
        tvTopTitle = new AutoResizeTextView(this);
        tvTopTitle.setGravity(Gravity.CENTER);
        tvTopTitle.setMaxLines(2);
        tvTopTitle.setLayoutParams(ll);
        tvTopTitle.setText("J.Genius");
        tvTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_page_title_top_text_size));
        tvTopTitle.setTextColor(Color.parseColor("#804c0d"));

        // rootView must be a RelativeLayout for these layout params to take effect.
        rootView.addView(tvTopTitle);
    }

    /**
     * Waits 2000 ms on a Timer thread, then switches to the UI thread; isNeedAutoGoingToLogin is
     * checked only at that point, so a manual login tap or onDestroy in the meantime cancels the
     * jump.
     */
    protected void goingToLoginPage() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On the UI thread once the page is drawn: a tap on the login card may have opened the
                // login page meanwhile, and the drawing cache is built and recycled there.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isNeedAutoGoingToLogin) {
                            goToLoginPage();
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Clears the auto flag first so a pending delayed call does nothing. Callers in this class run
     * it on the UI thread, which the drawing cache needs. Navigation itself goes through handler
     * message 1.
     */
    public void goToLoginPage() {
        isNeedAutoGoingToLogin = false;
        rootView.setDrawingCacheEnabled(true);
        // Blurs with radius 25; the cache must be read before it is disabled on the next step.
        bitmap = GetResourceUtil.blur(this, rootView.getDrawingCache(), 25);
        rootView.setDrawingCacheEnabled(false);
        handler.sendEmptyMessage(1);

    }

    /**
     * Subclass layout; it must contain the ids looked up in onCreate, including a RelativeLayout
     * with id rootview.
     */
    protected abstract int getLayoutId();

    /**
     * Dismisses the progress dialog for every message, including codes not handled below, then
     * branches on msg.what.
     */
    @Override
    protected void dispatchHttpResultMessage(Message msg) {

        progressDialog.dismiss();

        switch (msg.what) {

        // login success
        case 301:
            ToastUtil.toastString(this, getString(R.string.welcome_msg) + ":" + CurrentSession.currentUserName);
            updateUserName();
            break;
        // register success
        case 1001:

            userRegister = (UserRegister) msg.obj;
            // The product code is parsed as an int, so a non-numeric value throws
            // NumberFormatException here.
            int productId = Integer.parseInt(userRegister.getRegisterInfo().getProduct());

            // 为了支付时候使用
            if (productId == 5) {
                productId = 4;
            }

            // Products above 1 are paid for first, with the package id taken from
            // RegisterActivity.PACKAGE_ID_ARRAY at the product index (product 5 uses index 4), and
            // registration is sent from the purchase callback. Products 1 and below register at
            // once.
            if (productId > 1) {
                onPay(RegisterActivity.PACKAGE_ID_ARRAY[productId]);
            } else {
                progressDialog.show();
                HttpLoginController.sendMessageToService(HttpLoginController.createUserRegister(userRegister));
            }
            break;
        // register failed
        case 1002:

            ToastUtil.toastErrorMsg(this, msg.obj);

            break;
        // upgrade success
        case 1101:

            userUpgradeSuccess();

            break;
        // upgrade failed
        case 1102:

            ToastUtil.toastErrorMsg(this, msg.obj);
            break;

        // user profile loaded
        case 1401:
            displayProfilePopWindow();
            break;
        // user profile load failed
        case 1402:

            ToastUtil.toastErrorMsg(this, msg.obj);
            break;
        // user profile updated
        case 1501:
            ToastUtil.toastErrorMsg(this, msg.obj);
            // Type 1 closes the avatar pop-up and reopens the profile pop-up; other types close
            // the profile pop-up. The session is updated first so the reopened pop-up sees the new
            // values.
            if (updatingUserProfileModel.updateProfileType == 1) {
                resetUserProfileAfterUpdateSuccess();
                profileAvatarPopWindow.dismiss();
                displayProfilePopWindow();
            } else {
                resetUserProfileAfterUpdateSuccess();
                profilePopWindow.dismiss();
            }

            // Refreshes the header name and avatar from the updated session.
            updateUserName();

            break;
        }
    }

    @Override
    protected void playMediaPlayer() {
        // Background music used by every screen built on this class.
        SoundManager.getInstance().playChooseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this screen as the Bluetooth callback target while in the foreground; onPause
        // clears it.
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(this);
        // Skipped during a connection attempt, because a status update would cancel the blink
        // timer.
        if (iv_status != null && !BlueServiceManager.getInstance().isConnecting()) {
            onBlueToothConnectStatusUpdate(BlueServiceManager.getInstance().getConenctingDeviceAddress(), BlueServiceManager.getInstance().isConnected());
        }
        updateUserName();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as from a cancelled request, counts as denied and shows the
        // toast.
        if (requestCode == RC_REQUEST_ACCESS_LOCATION_PERMISSION) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                connectToBlueToothDevice();

            } else {
                ToastUtil.toastString(this, R.string.toast_bluetooth_need_location);
            }
        }
    }

    /**
     * Logged-out users see the welcome text; otherwise the name, the avatar when a profile is
     * loaded, and then the subclass hook updateSessionState.
     */
    private void updateUserName() {

        if (CurrentSession.isLogouted()) {
            tv_username.setText(R.string.welcome_msg);
        } else {

            tv_username.setText(CurrentSession.currentUserName);
            if (CurrentSession.currentUserProfile != null) {
                iv_profile_avatar.setImageBitmap(CurrentSession.currentUserProfile.getAvatar());
            }
            updateSessionState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so Bluetooth callbacks no longer reach this screen while it is paused.
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            onBackPressed();
            break;
        case R.id.iv_status:

            // Location permission is asked first; when granted, onRequestPermissionsResult starts
            // the connection.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, RC_REQUEST_ACCESS_LOCATION_PERMISSION);
            } else {
                connectToBlueToothDevice();
            }
            break;
        case R.id.iv_username:
            // Logged out opens login; online fetches the profile, which opens on reply 1401;
            // offline calls displayProfilePopWindow, which itself reports no network.
            if (CurrentSession.isLogouted()) {
                goToLoginPage();
            } else {
                if (hasNetWork()) {
                    progressDialog.show();
                    HttpLoginController.sendMessageToService(HttpLoginController.createGetUserProfileMessage(CurrentSession.currentUserId));
                } else {
                    displayProfilePopWindow();
                }

            }
            break;
        case R.id.iv_setting:
            // A new settings pop-up on each tap; the field keeps the latest so a profile update
            // can refresh it.
            settingPopUpWindow = new SettingPopUpWindow(this, this);
            settingPopUpWindow.showPopupWindow(iv_setting);

            break;
        default:
            break;
        }
    }

    /**
     * Toggles the link: connected disconnects, otherwise connects; ignored while statusStr shows a
     * connection attempt.
     */
    private void connectToBlueToothDevice() {

        if (!statusStr.startsWith("Connecting")) {
            BlueServiceManager blueServiceManager = BlueServiceManager.getInstance();
            if (blueServiceManager.isConnected()) {
                BlueServiceManager.getInstance().disconnectBlueTooth();
            } else {
                BlueServiceManager.getInstance().connectDevice(this);
            }
        }
    }

    public void setUserName(String userName) {
        tv_username.setText(userName);
    }

    /**
     * Stops the blink timer first so it cannot overwrite the final icon; statusStr names the
     * action the next tap would take, so "Disconnect" when connected.
     */
    @Override
    public void onBlueToothConnectStatusUpdate(String address, boolean isConnected) {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (iv_status != null) {
            statusStr = isConnected ? "Disconnect" : "Connect";
            iv_status.setBackgroundResource(isConnected ? R.drawable.ic_status_connect : R.drawable.ic_status_unconnect);
        }
    }

    /**
     * Data values from the device are not used on this screen.
     */
    @Override
    public void onBlueServiceDataCallBack(String address, int value) {
    }

    /**
     * Only the first connecting callback starts a blink timer; later retries only update the text.
     */
    @Override
    public void onBlueToothConnectingCallBack(String address, int retryCount, int maxRetryCount) {

        if (iv_status != null) {
            if (!statusStr.startsWith("Connecting")) {

                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        // 通过Handler发送消息
                        handler.sendEmptyMessage(topResourceId == R.drawable.ic_status_conning ? R.drawable.ic_status_unconnect : R.drawable.ic_status_conning);
                        // Toggle trace starting from 0: post connecting and store it; next tick
                        // post unconnected and store it; so the icon alternates every 200 ms.
                        topResourceId = topResourceId != R.drawable.ic_status_conning ? R.drawable.ic_status_conning : R.drawable.ic_status_unconnect;
                    }
                }, 0, 200);

            }
            // A retry count of 0 or less gives "Connecting"; 2 gives "Connecting retry *2"; both
            // keep the "Connecting" prefix that blocks taps.
            if (retryCount <= 0) {
                statusStr = "Connecting";
            } else {
                statusStr = "Connecting retry *" + retryCount;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver exists only if billing setup succeeded, hence the null check.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = null;
        iabSetupFinishedListener = null;

        if (mHelper != null) {
            // Setting mHelper to null afterwards makes the setup and purchase listeners return
            // early if they fire later.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }

        // Makes a pending delayed login jump do nothing.
        isNeedAutoGoingToLogin = false;

        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for every result, before the request code is examined.
        ChooseCourseActivity.IS_SHOW_TRAIL_NOTICE_DIALOG = false;

        if (requestCode == RC_REQUEST_CAPTURE) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                onCaptureImageResult(data);
            }

        } else if (requestCode == RC_REQUEST_GALLERY && data != null) {

            if (resultCode == Activity.RESULT_OK) {
                onSelectFromGalleryResult(data);
            }
        } else if (requestCode == RC_REQUEST_LOGIN) {

            if (resultCode == Activity.RESULT_OK) {
                // 显示引导
                if (!MyPreference.getInstance().isUserDisplayedGuide(CurrentSession.currentUserId)) {
                    // Guide circle centred on the settings icon at its screen x plus half width
                    // and y plus half height, with radius half its height; an 80x80 icon at
                    // (600,40) gives centre (640,80) and radius 40. Shown once per user id.
                    int[] setting = new int[2];

                    iv_setting.getLocationOnScreen(setting);

                    displayGuideDialog(setting[0] + iv_setting.getWidth() / 2, setting[1] + iv_setting.getHeight() / 2, iv_setting.getHeight() / 2, true);

                    MyPreference.getInstance().setUserDisplayedGuide(CurrentSession.currentUserId);
                }
            }

        } else {

            // Pass on the activity result to the helper for handling
            if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {

                // Reached only when the helper exists and did not take the result as a billing
                // response.
                switch (requestCode) {

                case 2:
                    // When the request to enable Bluetooth returns
                    if (resultCode == Activity.RESULT_OK) {
                        ToastUtil.toastString(this, "Bluetooth has turned on ");
                        BlueServiceManager.getInstance().connectDevice(this);
                    } else {
                        // User did not enable Bluetooth or an error occurred
                        Log.d("nRFUART", "BT not enabled");
                    }
                    break;
                case 1:
                    // Returns with a device to connect
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // The device address arrives as a string extra under
                        // BluetoothDevice.EXTRA_DEVICE.
                        String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);

                        BlueServiceManager.getInstance().connectDevice(deviceAddress);
                    }
                    break;

                default:
                    Log.e("nRFUART", "wrong request code");
                    break;
                }
            }
        }
    }

    /**
     * Anchored to iv_back; the login flow passes true with a highlight position, the settings path
     * passes false with zeros.
     */
    private void displayGuideDialog(int stepX, int stepY, int stepRadis, boolean isAutoDisplay) {
        SettingChooseIntroducationPopWindow introductionPopupDialog = new SettingChooseIntroducationPopWindow(this, stepX, stepY, stepRadis, isAutoDisplay);
        introductionPopupDialog.showPopupWindow(iv_back);
    }

    /**
     * Hook, default hidden; read by updateTopController.
     */
    protected boolean hasBack() {
        return false;
    }

    /**
     * Hook, default shown; read by updateTopController and updateBackground.
     */
    protected boolean hasTopTitle() {
        return true;
    }

    /**
     * With a title the top image shows the cloud; without one, updateBackground later sets a day
     * or night logo there.
     */
    protected void updateTopController() {

        if (iv_back != null) {
            iv_back.setVisibility(hasBack() ? View.VISIBLE : View.GONE);
        }

        if (tvTopTitle != null) {
            tvTopTitle.setVisibility(hasTopTitle() ? View.VISIBLE : View.GONE);
        }

        if (hasTopTitle()) {
            iv_choose_top.setBackgroundResource(R.drawable.ic_cloud_top);
        }
    }

    /**
     * Empty hook called from updateUserName after a logged-in refresh.
     */
    public void updateSessionState() {

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing ChooseCourseActivity in the task and finishes
     * the activities above it.
     */
    public void afterLoggedout() {
        Intent intent = new Intent(this, ChooseCourseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Maps the current product to the package and type shown: product 4 gives package 3 type 2;
     * product 3 gives package 4 type 1; product 2 gives 3 type 0; product 5 gives 3 type 0. The
     * pop-up is created once and reused.
     */
    public void displayUpgradeDialog() {
        if (upgradePackagePopWindow == null) {
            upgradePackagePopWindow = new UpgradePackagePopWindow(this, this);
        }
        int pId = Integer.parseInt(CurrentSession.currentUserProduct);
        int type = 0;
        if (pId == 4) {
            pId = 4;

            type = 2;
        } else if (pId == 3) {

            type = 1;
        }

        if (pId > 3) {
            pId = 3;
        } else {
            pId = pId + 1;
        }
        upgradePackagePopWindow.setView(pId, type);
        upgradePackagePopWindow.showPopupWindow(iv_back);
    }

    /**
     * A new dialog each time; its buy-now callback opens the upgrade dialog.
     */
    public void displayTrailNoticDialog() {
        BuyNowDialog buyNowDialog = new BuyNowDialog(this, this);
        buyNowDialog.showPopupWindow(iv_back);
    }

    @Override
    public void onBuyNow() {
        displayUpgradeDialog();
    }

    /**
     * Until billing setup succeeds, price types 2 and above show a no-payment notice instead of a
     * request; otherwise the upgrade is sent and handled by replies 1101 and 1102.
     */
    @Override
    public void onSubmitUpgrade(int priceType, int ageType) {

        if (!isPayable && priceType >= 2) {

            RegisterPriceTypeInfoPopWindow pricePopWindow = new RegisterPriceTypeInfoPopWindow(this);
            pricePopWindow.setDescription(R.drawable.ic_dialog_title_notice, getString(R.string.no_payment_msg), 135);
            pricePopWindow.showPopupWindow(iv_back);

        } else {
            progressDialog.show();
            HttpLoginController.sendMessageToService(HttpLoginController.createUserUpgrade(priceType, ageType));
        }
    }

    @Override
    public void onShowPackageDescription(int res, String desc, int w) {
        // This screen is the listener; onDismissInfowindow does nothing.
        RegisterPriceTypeInfoPopWindow registerPriceTypeInfoPopWindow = new RegisterPriceTypeInfoPopWindow(this, this);
        registerPriceTypeInfoPopWindow.setDescription(res, desc, w);
        registerPriceTypeInfoPopWindow.showPopupWindow(iv_back);
    }

    @Override
    public void onDismissInfowindow() {

    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of
        // items has changed
        try {
            // If another helper operation is running, the query is skipped and only logged.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.d("ChooseBaseActivity", "Error querying inventory. Another async operation in progress.");
        }
    }

    /*
     * Receives the result of inventory queries; the result is not used.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        }
    };

    /*
     * IAP CODE
     */

    IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        // On failure nothing changes: isPayable stays false and no receiver is registered.
        public void onIabSetupFinished(IabResult result) {
            if (result.isSuccess()) {

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                isPayable = true;

                // The only place the receiver is registered; onDestroy unregisters it.
                mBroadcastReceiver = new IabBroadcastReceiver(ChooseBaseActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The flag is cleared for every outcome, even after disposal. Failure or payload mismatch
        // alerts and closes the upgrade pop-up; success sends the saved userRegister, so reply
        // 1001 must have set it first.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            IS_SHOW_TRAIL_NOTICE_DIALOG = false;

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                upgradePackagePopWindow.dismiss();
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                upgradePackagePopWindow.dismiss();
                return;
            }

            // The registration reply arrives in dispatchHttpResultMessage as 1001 or 1002.
            HttpLoginController.sendMessageToService(HttpLoginController.createUserRegister(userRegister));
        }
    };

    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * Modal alert whose OK button has no listener and just closes the dialog; complain adds the
     * "Error: " prefix.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Accepts a purchase only if its developer payload matches the one sent with the purchase flow.
     */
    boolean verifyDeveloperPayload(Purchase p) {

        if (p == null)
            return false;

        String payload = p.getDeveloperPayload();

        // A null on either side fails, so a purchase returned before any onPay in this instance is
        // rejected.
        return payload != null && purchasePayload != null && payload.equals(purchasePayload);
    }

    public void onPay(String PACKAGE_ID) {

        // 130 random bits printed in base 32 give at most 26 characters, since each digit carries
        // 5 bits. Stored before launching so the result can be checked.
        String payload = new BigInteger(130, new SecureRandom()).toString(32);
        purchasePayload = payload;
        try {
            // The RC_REQUEST result comes back through onActivityResult's last branch to the
            // helper.
            mHelper.launchPurchaseFlow(this, PACKAGE_ID, RC_REQUEST, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("" + e.getMessage());
        }
    }

    private void userUpgradeSuccess() {
        upgradePackagePopWindow.dismiss();
        if (profilePopWindow != null) {
            profilePopWindow.dismiss();
        }
        // The stored password is read before logout and written back after it, so it survives the
        // logout step.
        String userPassword = MyPreference.getInstance().getUserPassword();

        CurrentSession.logout(this);
        MyPreference.getInstance().setUserPassword(userPassword);

        // Returns to the course screen after the session has been rebuilt.
        afterLoggedout();
    }

    /**
     * Sent through the handler, so the pop-up opens on a later pass of the UI message loop.
     */
    public void showIntroductionPopUp() {
        handler.sendEmptyMessage(SHOW_POPUP);
    }

    public void showPrivacyPopUp() {
        handler.sendEmptyMessage(SHOW_POPUP_PRIVACY);
    }

    public void showClearPopUp() {

        ClearHisotryPopWindow clearHisotryPopWindow = new ClearHisotryPopWindow(this);
        clearHisotryPopWindow.showPopupWindow(iv_back);

    }

    /**
     * Created once and reused; camera and gallery results call setAvatar on this instance, so it
     * must exist before they arrive.
     */
    private void displayProfileAvatarPopWindow() {
        if (profileAvatarPopWindow == null) {
            profileAvatarPopWindow = new ProfileAvatarPopWindow(this, this);
        }
        profileAvatarPopWindow.showPopupWindow(iv_setting);
    }

    public void displayProfilePopWindow() {
        // Offline shows a dialog toast and opens nothing.
        if (!hasNetWork()) {

            ToastUtil.toastDialog(this, getString(R.string.toast_nonetwork));
        } else {

            if (profilePopWindow == null) {
                profilePopWindow = new ProfilePopWindow(this, this);
            }
            profilePopWindow.showPopupWindow(iv_setting);
        }
    }

    private void displayProfileVersionHistoryPopWindow() {
        // Created once and reused.
        if (profileVersionHistoryPopWindow == null)
            profileVersionHistoryPopWindow = new ProfileVersionHistoryPopWindow(this, this);
        profileVersionHistoryPopWindow.showPopupWindow(iv_setting);
    }

    @Override
    public void onConfirmProfileAvatar(UserProfileModel userProfileModel) {
        // Both confirm callbacks share callApiUpdateProfile; the model's updateProfileType tells
        // the reply handler which case it was.
        callApiUpdateProfile(userProfileModel);
    }

    @Override
    public void onDismissAvatarPopWindow() {
        // Closing the avatar pop-up brings back the profile pop-up.
        displayProfilePopWindow();
    }

    @Override
    public void onConfirmSubmit(UserProfileModel userProfileModel) {
        callApiUpdateProfile(userProfileModel);
    }

    @Override
    public void showProfileHistory() {
        displayProfileVersionHistoryPopWindow();
    }

    @Override
    public void onPickImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.profile_pick_image);

        // Item index 0 is the camera and 1 the gallery, matching the array order.
        builder.setItems(new CharSequence[] { getString(R.string.profile_camera), getString(R.string.profile_gallery) }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                case 0:
                    showCamera();
                    break;
                case 1:
                    showGallery();
                    break;
                }

            }
        });
        builder.show();
    }

    @Override
    public void onEditAvatar() {
        displayProfileAvatarPopWindow();
    }

    private void showCamera() {
        // With no output URI, the camera returns a small bitmap in the "data" extra, which
        // onCaptureImageResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, RC_REQUEST_CAPTURE);
    }

    private void showGallery() {
        // The picked image's URI comes back in data.getData().
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, RC_REQUEST_GALLERY);
    }

    /**
     * Offline shows a toast and does not store the model; otherwise the model is stored, the
     * spinner shown if not already, and the reply arrives as 1501.
     */
    private void callApiUpdateProfile(UserProfileModel userProfileModel) {
        if (!hasNetWork()) {

            ToastUtil.toastString(this, R.string.toast_nonetwork);
        } else {
            updatingUserProfileModel = userProfileModel;

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            HttpLoginController.sendMessageToService(HttpLoginController.createUpdateUserProfileMessage(userProfileModel));
        }
    }

    /**
     * Needs CurrentSession.currentUserProfile to be non-null. Type 1 copies the username and, only
     * when isUdateAvatar is set, the avatar drawn as a circle. Other types copy the contact
     * fields, recompute the full name into session and preferences, and store MD5Util.mmd5 of a
     * non-empty new password.
     */
    private void resetUserProfileAfterUpdateSuccess() {

        if (updatingUserProfileModel != null) {
            // type 1: avatar / user name update
            if (updatingUserProfileModel.updateProfileType == 1) {

                CurrentSession.currentUserProfile.username = updatingUserProfileModel.username;

                if (updatingUserProfileModel.isUdateAvatar) {
                    CurrentSession.currentUserProfile.avatarPicture = updatingUserProfileModel.avatarPicture;
                    iv_profile_avatar.setImageBitmap(GetResourceUtil.circleBitmap(CurrentSession.currentUserProfile.getAvatar()));
                }
                tv_username.setText(CurrentSession.currentUserProfile.username);

                // Refreshed only if a settings pop-up has been opened.
                if (settingPopUpWindow != null) {
                    settingPopUpWindow.updateProfile();
                }

            } else {
                CurrentSession.currentUserProfile.firstName = updatingUserProfileModel.firstName;
                CurrentSession.currentUserProfile.lastName = updatingUserProfileModel.lastName;
                CurrentSession.currentUserProfile.email = updatingUserProfileModel.email;
                CurrentSession.currentUserProfile.phone = updatingUserProfileModel.phone;
                CurrentSession.currentUserProfile.age = updatingUserProfileModel.age;
                CurrentSession.currentUserProfile.gender = updatingUserProfileModel.gender;
                CurrentSession.currentUserProfile.school = updatingUserProfileModel.school;
                CurrentSession.currentUserProfile.fatherName = updatingUserProfileModel.fatherName;
                CurrentSession.currentUserProfile.fatherEmail = updatingUserProfileModel.fatherEmail;
                CurrentSession.currentUserProfile.fatherPhone = updatingUserProfileModel.fatherPhone;
                CurrentSession.currentUserProfile.motherName = updatingUserProfileModel.motherName;
                CurrentSession.currentUserProfile.motherEmail = updatingUserProfileModel.motherEmail;
                CurrentSession.currentUserProfile.motherPhone = updatingUserProfileModel.motherPhone;
                CurrentSession.currentUserName = CurrentSession.currentUserProfile.getFullName();
                MyPreference.getInstance().setUserFullName(CurrentSession.currentUserName);

                if (StringUtil.notNull(updatingUserProfileModel.password)) {
                    MyPreference.getInstance().setUserPassword(MD5Util.mmd5(updatingUserProfileModel.password));
                }
            }
        }
    }

    /**
     * A read error returns without changing the avatar. A bitmap whose BitmapUtils.sizeOf exceeds
     * 1340080 goes through getResizedBitmap with 500 first.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        if (BitmapUtils.sizeOf(bm) > 1340080)
            bm = BitmapUtils.getResizedBitmap(bm, 500);

        profileAvatarPopWindow.setAvatar(bm);
    }

    private void onCaptureImageResult(Intent data) {

        // The thumbnail is compressed as JPEG at quality 90 and written to a file named by current
        // milliseconds in external storage.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        FileOutputStream fo = null;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; fo is still null if createNewFile or the stream constructor
            // threw.
            StreamUtil.closeQuietly(fo);
        }

        // The avatar comes from the in-memory thumbnail either way, whatever happened to the file.
        profileAvatarPopWindow.setAvatar(thumbnail);
    }

    @Override
    public void onUpgradeVersion() {
        // Same path as onBuyNow.
        displayUpgradeDialog();
    }

    public boolean hasNetWork() {
        return NetworkUtils.isNetworkConnected(this);
    }

    protected void updateBackground(ImageView backGroundImageView) {

        // When there is no title, the top image shows the matching day or night logo instead of
        // the cloud set by updateTopController.
        boolean isNight = GetResourceUtil.isNight();

        if (isNight) {
            backGroundImageView.setBackgroundResource(R.drawable.course_class_bg_night);
        } else {
            backGroundImageView.setBackgroundResource(R.drawable.course_class_bg_daily);
        }

        if (!hasTopTitle()) {
            if (isNight) {
                iv_choose_top.setBackgroundResource(R.drawable.ic_logo_night);
            } else {
                iv_choose_top.setBackgroundResource(R.drawable.ic_logo_daily);
            }

        }
    }

    /**
     * At most one shown; each battery update replaces it.
     */
    private LowBatteryPopUpWindow lowBatteryPopUpWindow;

    @Override
    public void onBlueToothBetteryValueUpdated(int betteryValue) {

        // This method applies no threshold itself: every update closes any showing pop-up and
        // opens a new one on the status icon with the value.
        if (lowBatteryPopUpWindow != null && lowBatteryPopUpWindow.isShowing()) {
            lowBatteryPopUpWindow.dismiss();
            lowBatteryPopUpWindow = null;
        }

        lowBatteryPopUpWindow = new LowBatteryPopUpWindow(this, betteryValue);
        lowBatteryPopUpWindow.showPopupWindow(iv_status);
    }

}
