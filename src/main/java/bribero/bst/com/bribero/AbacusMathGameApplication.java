package bribero.bst.com.bribero;

import android.app.Application;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.BlueNamesUtilUpdate;
import bribero.bst.com.bribero.util.Constants;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GoalInputValueMemoryManager;
import bribero.bst.com.bribero.util.MLog;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.util.SubjectUtils;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.util.UserListManager;
import bribero.bst.com.bribero.util.UserRoleManager;

/**
 * Process-wide state: the application context, the build flavour, the shared fonts and the
 * start-up work (screen size, roles, Bluetooth names, saved progress, user list, settings).
 */
public class AbacusMathGameApplication extends Application {
    private static final String TAG = AbacusMathGameApplication.class.getSimpleName();

    public static AbacusMathGameApplication context;

    /**
     * "bribero.bst.com.parentdemo" (parent app) or "bribero.bst.com.teacher" (teacher app).
     */
    public static String APPLICATION_ID = System.getProperty("bribero.applicationId", "bribero.bst.com.parentdemo");

    public static Typeface focusTitleFormat;
    public static Typeface fontRbb;

    /**
     * Set by the settings window when a manual sync starts; cleared by requestUserList.
     */
    public static boolean isSyncIng = false;

    /**
     * Progress of the homework events parsing; nothing displays it.
     */
    private static double loadingProgress = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        focusTitleFormat = Typeface.createFromAsset(getAssets(), "fonts/focus_title.ttf");
        fontRbb = Typeface.createFromAsset(getAssets(), "fonts/rubrik_bold.ttf");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ScreenUtils.init(dm.widthPixels, dm.heightPixels, dm.densityDpi);

        UserRoleManager.getInstance().init();
        BlueNamesUtilUpdate.init(context);
        FocusChildCompleteMemoryManager.getInstance().init(context);
        GoalInputValueMemoryManager.getInstance().init(context);

        MyPreference myPreference = MyPreference.getInstance();
        // The shipped user list is written once per USERLIST_VERSION; a sync replaces it.
        if (myPreference.getUserListVersion() < Constants.USERLIST_VERSION) {
            try {
                MoveAssetsToSDCardUtil.writeFileToSdcard(context, Constants.getFilenameUserlistJson(),
                        getAssets().open(Constants.getFilenameUserlistJson()));
                myPreference.setUserListVersion(Constants.USERLIST_VERSION);
            } catch (IOException e) {
                MLog.e(TAG, e);
            }
        }
        UserListManager.getInstance().parseUserList(context);
        CurrentSession.isMusicClose = myPreference.isMusicClose();
        CurrentSession.isGameMusicClose = myPreference.isGameMusicClose();
        CurrentSession.isDecimalMode = myPreference.isDecimalMode();
        CurrentSession.isAbacusPlay = myPreference.isAbacusPlay();
    }

    public static void setLoadingProgress(double progress) {
        loadingProgress = progress;
    }

    /**
     * Blocking: downloads the user list, stores it as userlist.json, re-reads it and records the
     * sync time. The sync time is only updated when the download succeeded. The only caller passes
     * true; the flag changes nothing here.
     */
    public static void requestUserList(boolean isManualSync) {
        try {
            HttpResult httpResult = MyHttpRequest.requestUrl(Url.USERS_URL);
            if (httpResult != null && httpResult.getResultCode() == 200) {
                MoveAssetsToSDCardUtil.writeFileToSdcard(context, Constants.getFilenameUserlistJson(),
                        new ByteArrayInputStream(httpResult.getResult().getBytes("UTF-8")));
                UserListManager.getInstance().parseUserList(context);
                MyPreference.getInstance().setSyncTime(System.currentTimeMillis());
            }
        } catch (IOException e) {
            MLog.e(TAG, e);
        }
        isSyncIng = false;
    }

    /**
     * Parses the six subject files on a background thread.
     */
    public static void asyncToParseSubjects() {
        new Thread() {
            @Override
            public void run() {
                try {
                    SubjectUtils.parseXml(context);
                    SubjectUtils.parsePictureAndNumberXml(context);
                    SubjectUtils.parsePictureToNumberXml(context);
                    SubjectUtils.parsePracticeXml(context);
                    SubjectUtils.parseListeningXml(context);
                    SubjectUtils.parseMentalMathXml(context);
                } catch (Exception e) {
                    MLog.e(TAG, e);
                }
            }
        }.start();
    }
}
