/*
 * A dropdown settings panel that inflates its layout, routes clicks on its controls to one
 * listener, and paints each toggle from static flags in CurrentSession. A tap either flips a flag,
 * repaints that control and saves the value through MyPreference, or hands off to the owning
 * ChooseBaseActivity and usually closes the panel. A manual sync runs on a worker thread guarded
 * by the shared AbacusMathGameApplication.isSyncIng flag. When it finishes, it posts to the
 * handler field so the sync time and spinner are repainted on the thread that built the window.
 */
package bribero.bst.com.bribero.popwindow.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.choose.ChooseBaseActivity;

public class SettingPopUpWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    protected Context context;
    private ChooseBaseActivity chooseActivity;
    private View rootView;
    private View iv_sync, iv_login, iv_sp_switch, iv_sp_status, iv_abacus_play, iv_music_switch;
    private TextView tv_syc_time, tv_version, iv_login_status, tv_abacus_play, tv_username;
    private ImageView iv_profile_avatar;
    /**
     * Bound to the constructing thread's Looper. The sync worker posts an empty message here so
     * updateSyncTime, which touches views, runs back on that thread and not on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            updateSyncTime();
        }
    };

    /**
     * Views are looked up before the update calls because each of those dereferences the fields.
     * Window settings come after that. The sync time is painted last, so a sync already running
     * shows its spinner as soon as the panel opens.
     */
    public SettingPopUpWindow(Context context, ChooseBaseActivity chooseActivity) {
        this.context = context;
        this.chooseActivity = chooseActivity;
        LayoutInflater mInflater = LayoutInflater.from(context);
        rootView = mInflater.inflate(R.layout.frame_setting_popup, null);

        rootView.findViewById(R.id.tv_introduction).setOnClickListener(this);
        rootView.findViewById(R.id.iv_introduction).setOnClickListener(this);
        rootView.findViewById(R.id.tv_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.iv_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.tv_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.iv_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.iv_clear_hisotry).setOnClickListener(this);
        rootView.findViewById(R.id.tv_clear_history).setOnClickListener(this);

        iv_sync = rootView.findViewById(R.id.iv_sync);
        tv_syc_time = (TextView) rootView.findViewById(R.id.tv_syc_time);
        tv_version = (TextView) rootView.findViewById(R.id.tv_version);
        tv_version.setText("Version:" + GetResourceUtil.getAppVersionName(context));
        iv_login = rootView.findViewById(R.id.iv_login);
        iv_login_status = (TextView) rootView.findViewById(R.id.iv_login_status);
        rootView.findViewById(R.id.tv_manual_sync).setOnClickListener(this);
        rootView.findViewById(R.id.rl_sync).setOnClickListener(this);
        rootView.findViewById(R.id.rl_profile).setOnClickListener(this);
        rootView.findViewById(R.id.tv_username).setOnClickListener(this);

        iv_sp_switch = rootView.findViewById(R.id.iv_sp_switch);
        iv_sp_status = rootView.findViewById(R.id.iv_sp_status);
        tv_abacus_play = (TextView) rootView.findViewById(R.id.tv_abacus_play);
        iv_abacus_play = rootView.findViewById(R.id.iv_abacus_play);
        iv_music_switch = rootView.findViewById(R.id.iv_music_switch);
        tv_username = (TextView) rootView.findViewById(R.id.tv_username);
        iv_profile_avatar = (ImageView) rootView.findViewById(R.id.iv_profile_avatar);

        iv_music_switch.setOnClickListener(this);
        rootView.findViewById(R.id.iv_music_status).setOnClickListener(this);


        iv_sp_status.setOnClickListener(this);
        iv_sp_switch.setOnClickListener(this);
        tv_abacus_play.setOnClickListener(this);
        iv_abacus_play.setOnClickListener(this);
        iv_login.setOnClickListener(this);
        iv_login_status.setOnClickListener(this);

        updateProfile();
        updateLoginStatus();
        updateSpStatus();
        updateAbacusPlayStatus();
        updateMusicStatus();

        setWidgetView();
        setView();
        updateSyncTime();
    }

    /**
     * Logged out shows the login graphic and text, and logged in shows logout. That matches what a
     * tap on these two controls does in onClick.
     */
    private void updateLoginStatus() {
        iv_login.setBackgroundResource(CurrentSession.isLogouted() ? R.drawable.ic_setting_login_btn : R.drawable.ic_setting_logout_btn);
        iv_login_status.setText(CurrentSession.isLogouted() ? R.string.setting_login : R.string.setting_logout);
    }

    private void updateSpStatus() {
        // Decimal mode uses the decimal switch graphic and integer mode uses the integer one.
        iv_sp_switch.setBackgroundResource(CurrentSession.isDecimalMode ? R.drawable.ic_setting_decimal_switch : R.drawable.ic_setting_integer_switch);
    }

    /**
     * Reuses the same two graphics as an on/off pair: abacus play on shows the decimal graphic,
     * and off shows the integer graphic.
     */
    private void updateAbacusPlayStatus() {
        iv_abacus_play.setBackgroundResource(CurrentSession.isAbacusPlay ? R.drawable.ic_setting_decimal_switch : R.drawable.ic_setting_integer_switch);
    }

    /**
     * Inverted compared with the flag's name: music closed shows the integer (off) graphic, and
     * music playing shows the decimal (on) graphic.
     */
    private void updateMusicStatus() {
        iv_music_switch.setBackgroundResource(CurrentSession.isMusicClose ? R.drawable.ic_setting_integer_switch : R.drawable.ic_setting_decimal_switch);
    }

    /**
     * Shows the stored sync time to the minute. The rotation runs only while isSyncIng is set.
     * Each call loads a fresh animation and restarts it, while the else branch stops a spinner
     * left over from an earlier call.
     */
    private void updateSyncTime() {
        tv_syc_time.setText(DateFormat.format("yyyy-MM-dd HH:mm", MyPreference.getInstance().getSyncTime()));
        if (AbacusMathGameApplication.isSyncIng) {
            Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            circle_anim.setInterpolator(interpolator);
            if (circle_anim != null) {
                iv_sync.startAnimation(circle_anim);
            }
        } else {
            iv_sync.clearAnimation();
        }
    }

    /**
     * Public so the activity can refresh name and avatar after a profile change. With no profile
     * loaded the views keep what they showed, such as the "Welcome" text set on logout.
     */
    public void updateProfile() {
        if (CurrentSession.currentUserProfile != null) {
            tv_username.setText(CurrentSession.currentUserProfile.username);
            iv_profile_avatar.setImageBitmap(CurrentSession.currentUserProfile.getAvatar());
        }
    }

    /**
     * 设置窗口的相关属性
     */
    @SuppressWarnings("deprecation")
    private void setWidgetView() {
        this.setContentView(rootView); //设置视图
        this.setWidth(LayoutParams.MATCH_PARENT);  //设置弹出窗体的宽
        this.setHeight(LayoutParams.WRAP_CONTENT);//设置弹出窗体的高
        this.setFocusable(true);  //设置弹出窗体可获得焦点
        // Being focusable and outside-touchable lets a touch outside the panel close it. The
        // transparent background set below is what older PopupWindow versions need before they
        // react to outside touches or the back key.
        this.setOutsideTouchable(true);

        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);    //实例化一个透明的ColorDrawable
        this.setBackgroundDrawable(dw);  //设置弹出窗体的背景
        rootView.setOnClickListener(this);
        this.setOnDismissListener(this);
    }

    private void setView() {
        rootView.setOnClickListener(this);
    }

    /**
     * Anchors the panel below the given view, at the full width set in setWidgetView.
     */
    public void showPopupWindow(View parent) {
        this.showAsDropDown(parent);
    }

    /**
     * Registered in setWidgetView. Closing does no cleanup, so a running sync worker and its
     * isSyncIng flag are left alone.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        // Each image id and its text id share one branch, so either half of a row behaves the
        // same.
        switch (v.getId()) {
            case R.id.iv_introduction:
            case R.id.tv_introduction:
                chooseActivity.showIntroductionPopUp();
                dismiss();
                break;
            case R.id.iv_privacy:
            case R.id.tv_privacy:
                chooseActivity.showPrivacyPopUp();
                dismiss();
                break;
            case R.id.iv_feedback:
            case R.id.tv_feedback:
                // Opens a fixed web address with ACTION_VIEW. The panel stays open because this
                // branch never calls dismiss.
                Uri uri = Uri.parse("http://www.company.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                break;
            case R.id.iv_sp_switch:
            case R.id.iv_sp_status:
                // Each toggle keeps the same order: flip the session flag, repaint the control
                // from it, then save it, so the preference matches what is shown.
                CurrentSession.isDecimalMode = !CurrentSession.isDecimalMode;
                updateSpStatus();
                MyPreference.getInstance().setIsDecimalMode(CurrentSession.isDecimalMode);
                break;
            case R.id.iv_abacus_play:
            case R.id.tv_abacus_play:
                CurrentSession.isAbacusPlay = !CurrentSession.isAbacusPlay;
                updateAbacusPlayStatus();
                MyPreference.getInstance().setIsAbacusPlay(CurrentSession.isAbacusPlay);
                break;
            case R.id.iv_music_switch:
            case R.id.iv_music_status:
                CurrentSession.isMusicClose = !CurrentSession.isMusicClose;
                // One switch drives both background and game music. Both flags and both
                // preferences get the same value, then playback is paused or the choose-screen
                // music is restarted to match.
                CurrentSession.isGameMusicClose = CurrentSession.isMusicClose;
                updateMusicStatus();
                MyPreference.getInstance().setMusicClose(CurrentSession.isMusicClose);
                MyPreference.getInstance().setGameMusicClose(CurrentSession.isMusicClose);
                if (CurrentSession.isMusicClose) {
                    SoundManager.getInstance().pauseBackgroundMusic();
                } else {
                    SoundManager.getInstance().playChooseMusic();
                }
                break;
            case R.id.iv_clear_hisotry:
            case R.id.tv_clear_history:
                chooseActivity.showClearPopUp();
                dismiss();
                break;
            case R.id.rl_sync:
            case R.id.tv_manual_sync:
                // With no network, only a toast appears. Otherwise the flag is raised before the
                // worker starts, so taps during a sync start no second thread, and the
                // updateSyncTime call below already sees the flag and starts the spinner.
                if (!chooseActivity.hasNetWork()) {
                    ToastUtil.toastDialog(chooseActivity, context.getString(R.string.toast_sync_with_no_network));
                } else {
                    if (!AbacusMathGameApplication.isSyncIng) {
                        AbacusMathGameApplication.isSyncIng = true;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // After requestUserList returns, the empty message (what 1, which
                                // the handler ignores) brings control back to repaint the time and
                                // spinner.
                                AbacusMathGameApplication.requestUserList(true);
                                handler.sendEmptyMessage(1);
                            }
                        }.start();
                    }
                }
                updateSyncTime();
                break;
            case R.id.iv_login:
            case R.id.rl_profile:
            case R.id.iv_login_status:
            case R.id.tv_username:
                // Logged out, all four ids lead to the login page. Logged in, the name and the
                // profile row open the profile popup, while the login button and its label log
                // out.
                if (CurrentSession.isLogouted()) {
                    chooseActivity.goToLoginPage();
                    dismiss();
                } else {
                    if (v.getId() == R.id.tv_username || v.getId() == R.id.rl_profile) {
                        chooseActivity.displayProfilePopWindow();
                        dismiss();
                    } else {
                        // The shown identity is cleared before the session ends. The button and
                        // the activity are refreshed only after CurrentSession.logout, so they
                        // read the session's new state.
                        tv_username.setText("Welcome");
                        iv_profile_avatar.setImageBitmap(null);
                        chooseActivity.setUserName("");
                        CurrentSession.logout(context);
                        updateLoginStatus();
                        chooseActivity.updateSessionState();
                        chooseActivity.afterLoggedout();
                    }
                }

                break;
            // Any id not matched above, which includes the root view unless its layout id matches
            // a case, just closes the panel.
            default:
                dismiss();
                break;

        }
    }

}
