package bribero.bst.com.bribero.view.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.goal.PointModel;
import bribero.bst.com.bribero.view.goal.SpTouchView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a logged-in session as UserLoginTask leaves it, and the way into the game list. */
class GameSession {
    static final String USER = "Alice Wong";

    /** Preferences and CurrentSession as UserLoginTask writes them after a successful login. */
    static void logIn() {
        SharedPreferences.Editor p = RuntimeEnvironment.getApplication().getSharedPreferences("bribero.preferences", 0).edit();
        p.putString("userId", "7").putString("UserAccount", "alice").putString("PassWord", "c4ca4238a0b923820dcc509a6f75849b")
                .putString("userFullName", USER).putString("userCourse", "[{\"id\":1,\"fullname\":\"Abacus 1\",\"level\":\"1\"}]")
                .putString("userProduct", "1").putString("productoption", "1").commit();
        CurrentSession.currentUserId = "7";
        CurrentSession.currentUserName = USER;
        CurrentSession.currentUserProduct = "1";
        CurrentSession.currentUserProductOption = "1";
        CurrentSession.courseModelList.clear();
        CurrentSession.courseModelList.add(new CourseModel(1, "Abacus 1", "1"));
    }

    /** Starts the app, then opens the game list as the class hub's "game" item does (ChooseView.onItemClick). */
    static AppDriver openGameList() {
        AppDriver app = new AppDriver().start().idle(100);
        app.current().startActivity(new Intent(app.current(), GameListActivity.class));
        return app.idle(1500);
    }

    /** The game list's JavaScript bridge, as the page sees it (window.myObject). */
    static GameListActivity.MyObject bridge(AppDriver app) {
        return (GameListActivity.MyObject) shadowOf((WebView) app.find("webview")).getJavascriptInterface("myObject");
    }

    /** Runs a bridge call on another thread, as WebView calls @JavascriptInterface methods. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.start();
        t.join();
        if (failure[0] != null) {
            throw new AssertionError("bridge call failed", failure[0]);
        }
    }

    /** From the app's start to a started bubble game: the page's challenge button, then the play button. */
    static AppDriver startGame() throws InterruptedException {
        AppDriver app = openGameList();
        onBridgeThread(bridge(app)::gotoChallengePage);
        app.idle(300);
        return app.click("iv_game_status_prepare").idle(1500);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A copy of the bubbles on the board. */
    static List<GameModel> bubbles(GameView view) {
        List<GameModel> list = field(view, "gameModelList");
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Sets a value on the on-screen abacus bead by bead (units on the last rod), as a finger would. */
    static void setAbacus(SpTouchView abacus, int value) {
        for (int col = 6; value > 0; col--, value /= 10) {
            int digit = value % 10;
            if (digit >= 5) {
                drag(abacus, bead(abacus, col, 0), 14);
            }
            if (digit % 5 > 0) {
                drag(abacus, bead(abacus, col, 2 + digit % 5), -14);
            }
        }
    }

    private static PointModel bead(SpTouchView abacus, int col, int row) {
        List<PointModel> beads = field(abacus, "pointTypePointModelMap");
        for (PointModel bead : beads) {
            if (bead.getColum() == col && bead.getRow() == row) {
                return bead;
            }
        }
        throw new AssertionError("no bead " + col + "/" + row);
    }

    /** Touches the bead's middle, moves by dy and lifts. */
    private static void drag(SpTouchView abacus, PointModel bead, int dy) {
        int half = bead.bitmap.getWidth() / 2;
        int x = (int) bead.x + half, y = bead.y + half;
        long t = SystemClock.uptimeMillis();
        abacus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        abacus.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        abacus.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Whether the game-over popup is on screen. */
    static boolean gameOverShown(AppDriver app) {
        try {
            return app.find("iv_see_scope_list").isShown();
        } catch (AssertionError notYet) {
            return false;
        }
    }

    /** The first bubble on the board, waiting up to five seconds for one to appear. */
    static GameModel firstBubble(AppDriver app, GameView board) {
        for (int i = 0; i < 50 && bubbles(board).isEmpty(); i++) {
            app.idle(100);
        }
        return bubbles(board).get(0);
    }
}
