package bribero.bst.com.bribero;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * Base of the app's screens. While a screen is in front it receives the results of the
 * HttpLoginController tasks in dispatchHttpResultMessage, and its background music is started.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Sent by HttpAuthAsyncTask when the server answers 401.
     */
    private static final int TOKEN_EXPIRED = 300;

    protected boolean isDestory = false;

    private ProgressDialog progressDialog;

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The server no longer accepts this user: end the session so the user logs in again.
            if (msg.what == TOKEN_EXPIRED) {
                CurrentSession.logout(BaseActivity.this);
            }
            dispatchHttpResultMessage(msg);
        }
    };

    protected abstract void dispatchHttpResultMessage(Message msg);

    protected abstract void playMediaPlayer();

    @Override
    protected void onResume() {
        super.onResume();
        HttpLoginController.setDataHandler(dataHandler);
        playMediaPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpLoginController.clearDataHandler(dataHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    /**
     * Called by subclasses in onDestroy; a hook for leak watching, it does nothing here.
     */
    protected void watch() {
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgresDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showMentalMathPopupWindow(View anchor, int step, MentalMathPopWindow.Listener listener) {
        new MentalMathPopWindow(this, listener).showPopupWindow(anchor, step);
    }

    /**
     * timeSeconds is the time shown by the FIRST_START_PRACTICE step.
     */
    public void showMentalMathPopupWindow(View anchor, int step, MentalMathPopWindow.Listener listener, int timeSeconds) {
        MentalMathPopWindow popWindow = new MentalMathPopWindow(this, listener);
        popWindow.setTimeSeconds(timeSeconds);
        popWindow.showPopupWindow(anchor, step);
    }

    /**
     * params: [0] the message text, [1] a drawable id for the submit button (read by
     * CLASS_FOUR_EXAMPLE). The lessons' delayed prompts land here, so a screen that has been left
     * meanwhile shows none.
     */
    public void showMentalMathPopupWindow(View anchor, int step, MentalMathPopWindow.Listener listener, int timeSeconds,
                                          Object... params) {
        if (isFinishing()) {
            return;
        }
        MentalMathPopWindow popWindow = new MentalMathPopWindow(this, listener, params);
        popWindow.setTimeSeconds(timeSeconds);
        popWindow.showPopupWindow(anchor, step);
    }
}
