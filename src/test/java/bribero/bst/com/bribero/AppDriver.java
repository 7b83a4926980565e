package bribero.bst.com.bribero;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: starts the launcher, follows the activities it starts, finds views in every window. */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    /**
     * Starts the manifest's MAIN/LAUNCHER activity, or the one that -Dapp.activity names (a manifest name such as
     * .view.exam.TestChooseActivity), as the host's activity manager would.
     */
    public AppDriver start() {
        registerSounds();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("app.activity");
        Intent launch = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? R.class.getPackage().getName() + name : name);
        push(launch, -1);
        return this;
    }

    /** Robolectric's media player plays only sources it has been told of: the raw sounds are short silent clips. */
    public static void registerSounds() {
        for (Field f : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + f.getInt(null)), new ShadowMediaPlayer.MediaInfo(10000, 0));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets the given time pass, on the main looper's clock and on the wall clock alike (the app's Timers and
     * background tasks run in real time), following started and finished activities.
     */
    public AppDriver idle(long ms) {
        long steps = Math.max(1, ms / 50);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms)));
            try {
                Thread.sleep(Math.min(50, ms));
            } catch (InterruptedException ignored) {
            }
            follow();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return this;
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Bluetooth: the user turns Bluetooth on when asked, allows location for scanning; the abacus advertises.
            if (next != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction())) {
                ShadowActivity.IntentForResult forResult = shadowOf(current()).getNextStartedActivityForResult();
                stack.get(stack.size() - 1).pause();
                FakeAbacus.turnOnBluetooth();
                deliverResult(current(), forResult.requestCode, Activity.RESULT_OK, null);
                stack.get(stack.size() - 1).resume();
                changed = true;
                continue;
            }
            changed |= FakeAbacus.allowLocation(current());
            FakeAbacus.advertise();
            if (next != null && next.getComponent() != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(current()).getNextStartedActivityForResult();
                stack.get(stack.size() - 1).pause().stop();
                push(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
                changed = true;
                continue;
            }
            if (current().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int rc = requestCodes.remove(requestCodes.size() - 1);
                ShadowActivity sd = shadowOf(done.get());
                done.pause().stop().destroy();
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                back.restart().start();
                if (rc >= 0) {
                    try {
                        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        m.setAccessible(true);
                        m.invoke(back.get(), rc, sd.getResultCode(), sd.getResultIntent());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                back.resume();
                changed = true;
            }
        }
    }

    /** Hands an activity a result, as Android does when a started activity or system request returns. */
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The root views of the current activity's window and of every shown dialog and popup window. */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View w : allWindows()) {
            boolean behind = false;
            for (ActivityController<? extends Activity> c : stack) {
                behind |= c.get() != current() && c.get().getWindow().getDecorView() == w;
            }
            if (!behind && w.isShown()) {
                shown.add(w);
            }
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static List<View> allWindows() {
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object inst = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(inst));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The shown view with this id name, searching the newest window first. */
    public View find(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = ws.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = ws.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view " + idName + " in " + current().getClass().getSimpleName());
    }

    public AppDriver click(String idName) {
        View v = find(idName);
        if (!v.performClick()) {
            shadowOf(v).checkedPerformClick();
        }
        return idle(100);
    }

    /** A finger's down and up at screen pixel x,y, given to the topmost shown window that holds the point. */
    public AppDriver tap(int x, int y) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View w = ws.get(i);
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            if (x >= at[0] && y >= at[1] && x < at[0] + w.getWidth() && y < at[1] + w.getHeight()) {
                GoalPath.touch(w, x - at[0], y - at[1]);
                return idle(100);
            }
        }
        throw new AssertionError("no window at " + x + "," + y);
    }

    /**
     * Does what a button of the shown web page does: calls the page's bridge (the object its WebView registered as
     * "myObject") as the page's script would, since Robolectric's WebView runs no script. Returns what it returns.
     */
    public Object page(String method, String arg) throws ReflectiveOperationException {
        Object bridge = shadowOf((WebView) find("webview")).getJavascriptInterface("myObject");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterCount() == (arg == null ? 0 : 1)) {
                m.setAccessible(true);
                Object result = arg == null ? m.invoke(bridge)
                        : m.invoke(bridge, m.getParameterTypes()[0] == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg);
                idle(100);
                return result;
            }
        }
        throw new AssertionError("the page's bridge has no " + method);
    }

    public AppDriver type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return idle(50);
    }

    public AppDriver back() {
        current().onBackPressed();
        return idle(100);
    }

    /** Text of every shown view with an id or text, window by window. */
    public String dump() {
        StringBuilder sb = new StringBuilder("activity: " + current().getClass().getName() + "\n");
        for (View w : windows()) {
            sb.append("window: ").append(w.getClass().getSimpleName()).append('\n');
            dump(w, 1, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (!id.isEmpty()) {
                sb.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Draws every shown window at its place on the screen into a PNG. */
    public AppDriver shot(String file) {
        View decor = current().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View w : windows()) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this;
    }
}
