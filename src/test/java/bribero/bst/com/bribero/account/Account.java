package bribero.bst.com.bribero.account;

import java.io.IOException;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.view.login.LoginActivity;

/** Steps the account tests share: opening the login page from the start screen, logging in, asking the server. */
class Account {

    /** From the start screen, logged out: the start screen opens the login page by itself after 2 s. */
    static AppDriver openLogin(AppDriver app) {
        for (int i = 0; i < 20 && !(app.current() instanceof LoginActivity); i++) {
            app.idle(200);
        }
        return app.idle(500);
    }

    static AppDriver logIn(AppDriver app, String user, String password) {
        openLogin(app).type("et_username", user).type("et_password", password).click("btn_login");
        for (int i = 0; i < 25 && app.current() instanceof LoginActivity; i++) {
            app.idle(200);
        }
        return app.idle(300);
    }

    /** A GET on the school server stand-in, e.g. "/users.php". */
    static String server(String path) {
        try {
            return MyHttpRequest.requestUrl(Url.LOGIC_BASE_URl + path).getResult();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
