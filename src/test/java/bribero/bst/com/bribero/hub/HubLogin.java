package bribero.bst.com.bribero.hub;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.popwindow.PlayVideoPopUpWindow;
import bribero.bst.com.bribero.popwindow.SettingChooseIntroducationPopWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.MyPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in state as UserLoginTask's online success stores it, seeded before the app starts, and card clicks. */
public class HubLogin {

    /** Courses of the teacher account: id 11, level "K1". */
    public static final String TEACHER_COURSES = "[{\"id\":11,\"fullname\":\"Abacus Level 1\",\"level\":\"K1\"}]";

    public static void seed(String userId, String product) {
        CurrentSession.currentUserName = "Ann Lee";
        CurrentSession.currentUserId = userId;
        CurrentSession.currentUserEmail = "ann@example.com";
        CurrentSession.currentUserProduct = product;
        CurrentSession.currentUserProductOption = "0";
        CurrentSession.courseModelList.clear();
        MyPreference p = MyPreference.getInstance();
        p.setUserProduct(product);
        p.setUserProductoption("0");
        p.setUserAccount("ann");
        p.setUserPassword(MD5Util.mmd5("secret"));
        p.setUserId(userId);
        p.setUserFullName(CurrentSession.currentUserName);
        p.setUserCourse(TEACHER_COURSES);
        try {
            JSONArray arr = new JSONArray(TEACHER_COURSES);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject c = arr.getJSONObject(i);
                CurrentSession.courseModelList.add(new CourseModel(c.optInt("id"), c.optString("fullname"), c.optString("level")));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A class's focus list as the role data holds it: one focus group with one exercise. */
    public static final String FOCUS_LIST = "[{\"id\":7,\"name\":\"Focus seven\",\"type\":\"1\",\"description\":\"d\","
            + "\"child\":[{\"id\":1,\"type\":\"1\",\"child_count\":1,\"train_type\":\"1\",\"child_arr\":[1]}]}]";

    /** Places of ChooseView's parts (fractions of its size, item size a fifth of its shorter side): focus, game, hw, abacus, bluetooth, settings, exam. */
    private static final float[] LEFT = {0.125f, 0.4375f, 0.75f, 0.125f, 0.4375f, 0.75f, 0.4375f};
    private static final float[] TOP = {0.18f, 0.18f, 0.18f, 0.44f, 0.44f, 0.44f, 0.7f};

    /** Taps the hub's part (index as in LEFT/TOP) the way a finger does: down and up on the window; lets no time pass. */
    public static AppDriver tapPart(AppDriver app, int part) {
        View chooseView = app.find("chooseview");
        int size = (int) (Math.min(chooseView.getWidth(), chooseView.getHeight()) * 0.2f);
        int[] at = new int[2];
        chooseView.getLocationInWindow(at);
        float x = at[0] + chooseView.getWidth() * LEFT[part] + size / 2f;
        float y = at[1] + chooseView.getHeight() * TOP[part] + size / 2f;
        GoalPath.touch(app.current().getWindow().getDecorView(), x, y);
        return app;
    }

    /** Lets time pass (at most 10 s) until the condition holds: background tasks and timers run in real time. */
    public static AppDriver waitFor(AppDriver app, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            app.idle(250);
        }
        return app;
    }

    /** Lets time pass (at most 10 s) until no shown view has this id, e.g. a popup closed by a background task's end. */
    public static AppDriver waitUntilGone(AppDriver app, String id) {
        for (int i = 0; i < 40 && app.dump().matches("(?s).*#" + id + "[ \n].*"); i++) {
            app.idle(250);
        }
        return app;
    }

    /** Taps the index-th card of a Choose* screen's card row. */
    public static AppDriver clickCard(AppDriver app, String container, int index) {
        ((ViewGroup) app.find(container)).getChildAt(index).performClick();
        return app.idle(100);
    }

    /** Robolectric's player plays only known sources: each video is known by its place in the package (openFd's offset). */
    public static void registerVideos() throws Exception {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String name : SettingChooseIntroducationPopWindow.VIDEO_PATHS) {
            AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("videos/" + name);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    public static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Taps the instruction grid's cell and checks the video screen plays that cell's video. */
    public static void playsVideo(AppDriver app, int cell) throws Exception {
        GridView grid = (GridView) app.find("lv_instructions");
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        app.idle(100);
        assertEquals(PlayVideoPopUpWindow.class, app.current().getClass());
        assertEquals(SettingChooseIntroducationPopWindow.VIDEO_PATHS[cell], app.current().getIntent().getStringExtra("filename"));
        SurfaceView surface = (SurfaceView) app.find("surface");
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        Field f = PlayVideoPopUpWindow.class.getDeclaredField("player");
        f.setAccessible(true);
        assertTrue(((MediaPlayer) f.get(app.current())).isPlaying());
        app.click("iv_back");
    }
}
