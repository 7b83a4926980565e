/*
 * Runs the login screen. It sends credentials or a forgot-password email through
 * HttpLoginController and shows a blocking spinner while it waits. dispatchHttpResultMessage
 * handles the reply by first hiding the spinner and then finishing the activity, showing a toast
 * or closing popups according to the message code. A global layout listener lifts the input panel
 * above the soft keyboard. One second after creation the background is filled from the shared
 * ChooseActivity.bitmap, which is recycled on back. One application id hides the register button,
 * and another schedules a one-time introduction popup through a Timer and the handler.
 */
package bribero.bst.com.bribero.view.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.ChooseIntroducationPopWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.choose.ChooseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ForgetPasswordPopupWindow.CallbackListener {
    /**
     * This is the only message code that handler acts on; the introduction timer posts it.
     */
    private static final int SHOW_POPUP = 0x02;
    private EditText et_name;
    private EditText et_password;
    private View btn_login;
    private ProgressDialog dialog;
    private View iv_forget_password;
    private View iv_input_background;
    private ForgetPasswordPopupWindow forgetPasswordPopupWindow;
    private View v_forgot_password_btn;
    private View v_register_btn;

    /**
     * Gates the keyboard layout listener; it is set to true in onCreate and in onResume.
     */
    private boolean isCreated = false;
    /**
     * Toggles on each layout pass so that the keyboard listener acts on every other pass; see
     * onGlobalLayout.
     */
    private boolean needUpdateHeight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isCreated = true;

        iv_input_background = findViewById(R.id.iv_input_background);
        et_name = (EditText) findViewById(R.id.et_username);
        // Prefills the user name with the account stored in MyPreference, so only the password has
        // to be typed again.
        et_name.setText(MyPreference.getInstance().getUserAccount());
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        iv_forget_password = findViewById(R.id.iv_forget_password);
        v_forgot_password_btn = findViewById(R.id.v_forgot_password_btn);
        v_register_btn = findViewById(R.id.v_register_btn);

        btn_login.setOnClickListener(this);
        v_forgot_password_btn.setOnClickListener(this);
        // Under this application id the register button is hidden and gets no click listener, so
        // its case in onClick cannot fire.
        if(AbacusMathGameApplication.APPLICATION_ID.equals("bribero.bst.com.teacher")) {
            v_register_btn.setVisibility(View.GONE);
        } else {
            v_register_btn.setOnClickListener(this);
        }
        iv_input_background.setOnClickListener(this);

        findViewById(R.id.iv_background).setOnClickListener(this);
        // TimerTask runs on a background thread, so the view update is posted back with
        // runOnUiThread. If ChooseActivity.bitmap is null by then, the image is cleared.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(ChooseActivity.bitmap);
                    }
                });
            }
        }, 1000);

        addOnSoftKeyBoardVisibleListener(this);

        autoshowIntroductionPopUp();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isCreated = true;
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        // Because the spinner is hidden before the switch, it closes for every result code,
        // including codes not handled below.
        hideProgresDialog();
        switch (msg.what) {
            // On this code the user is greeted with CurrentSession.currentUserName, RESULT_OK is
            // reported to the caller and the activity closes.
            case 301:
                ToastUtil.toastString(this, "Welcome :" + CurrentSession.currentUserName);
                setResult(RESULT_OK);
                finish();
                break;
            case 302:
                ToastUtil.toastErrorMsg(this, msg.obj);
                break;
            // Codes 1201 and 1202 answer the forgot-password request. Both close the popup; 1201
            // also shows a confirmation popup and 1202 shows an error toast.
            case 1201:
                displaySendMessageForgetPassword();
                forgetPasswordPopupWindow.dismiss();
                break;
            case 1202:
                forgetPasswordPopupWindow.dismiss();
                ToastUtil.toastErrorMsg(this, msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void playMediaPlayer() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recycles the bitmap shared through ChooseActivity.bitmap and sets the static to null, so
        // later readers see null. The ImageView is cleared as well, so it stops drawing the
        // recycled bitmap.
        if (ChooseActivity.bitmap != null && !ChooseActivity.bitmap.isRecycled()) {
            ChooseActivity.bitmap.recycle();
        }
        ChooseActivity.bitmap = null;
        ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(null);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the input panel are swallowed here so that they don't fall through to the
            // default case, which would leave the screen.
            case R.id.iv_input_background: {
                break;
            }
            case R.id.btn_login: {
                showProgressDialog(getString(R.string.dialog_logging));
                // The password is passed through MD5Util.mmd5 before it goes into the login
                // message; the reply arrives later in dispatchHttpResultMessage.
                HttpLoginController.sendMessageToService(HttpLoginController.createUserLoginMessage(et_name.getText().toString(), MD5Util.mmd5(et_password.getText().toString())));
                break;
            }

            case R.id.v_forgot_password_btn: {

                displayForgetPasswordDialog();

                break;
            }
            case R.id.v_register_btn: {
                // RegisterActivity is started after 100 ms, while this activity finishes at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        startActivity(intent);
                    }
                }, 100);
                finish();
                break;
            }
            default: {
                // Any other registered view, such as the full-screen background, acts like the
                // back button.
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void hideProgresDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void showProgressDialog(String message) {
        // Each call creates a new dialog and overwrites the field, so hideProgresDialog only
        // dismisses the most recent one.
        dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void displayForgetPasswordDialog() {
        // The popup is created once and reused, so the email text stays between openings.
        if (forgetPasswordPopupWindow == null) {
            forgetPasswordPopupWindow = new ForgetPasswordPopupWindow(this, this);
        }
        forgetPasswordPopupWindow.showPopupWindow(iv_input_background);

    }

    private void displaySendMessageForgetPassword() {
        MessageDialogPopupWindow dialog = new MessageDialogPopupWindow(this);
        dialog.showPopupWindow(iv_input_background);
    }


    public void addOnSoftKeyBoardVisibleListener(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();

        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (LoginActivity.this.isCreated) {
                    Rect rect = new Rect();
                    //获取root在窗体的可视区域
                    decorView.getWindowVisibleDisplayFrame(rect);
                    //可视区域高度
                    int displayHight = rect.bottom - rect.top;
                    //根视图总高度
                    int hight = decorView.getHeight();
                    //被键盘遮挡的高度
                    int keyboardHeight = hight - displayHight;

                    // Setting layout params triggers another layout pass. The flag makes that next
                    // pass skip the update, so the listener doesn't keep re-laying out the panel.
                    if (!needUpdateHeight) {

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_input_background.getLayoutParams();
                        int buttomMargin;
                        // Caps the margin so the panel stays on screen. With screenH 1920, a
                        // 600-pixel panel and a 720-pixel keyboard, the sum of 1320 is below 1920,
                        // so the margin is 720. With a 1300-pixel panel the sum of 2020 is at
                        // least 1920, so the margin is 1920 - 1300 = 620.
                        if (iv_input_background.getHeight() + keyboardHeight >= ScreenUtils.screenH) {
                            buttomMargin = (int) (ScreenUtils.screenH - iv_input_background.getHeight());
                        } else {
                            buttomMargin = keyboardHeight;
                        }
                        layoutParams.bottomMargin = buttomMargin;
                        iv_input_background.setLayoutParams(layoutParams);
                        needUpdateHeight = true;
                    } else {
                        needUpdateHeight = false;
                    }
                }
            }

        });


    }

    @Override
    public void onSubmitForgetPassword(String email) {
        showProgressDialog(getString(R.string.dialog_logging));
        HttpLoginController.sendMessageToService(HttpLoginController.createUserForgetPasswordMessage(email));
    }

    /**
     * The handler is created with the activity on the main thread, so SHOW_POPUP sent from the
     * Timer thread is handled where views may be touched.
     */
    protected Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {

                case SHOW_POPUP:

                    ChooseIntroducationPopWindow popWindow = new ChooseIntroducationPopWindow(LoginActivity.this, 1);
                    popWindow.showPopupWindow(iv_input_background);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Auto show the introduction pop up once for the parent demo app
     */
    public void autoshowIntroductionPopUp() {
        // The flag is saved before the timer fires, so the popup is attempted only once, even if
        // the activity closes during the one-second delay.
        if (!MyPreference.getInstance().isIntroductionPopUpShowed() &&
                AbacusMathGameApplication.APPLICATION_ID.equals("bribero.bst.com.parentdemo")) {
            MyPreference.getInstance().setIntroductionPopUpShowed(true);

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    handler.sendEmptyMessage(SHOW_POPUP);
                }
            }, 1000);
        }
    }
}
