package bribero.bst.com.bribero.view.game;

import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.util.CurrentSession;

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
}
