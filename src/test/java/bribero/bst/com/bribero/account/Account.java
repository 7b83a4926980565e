package bribero.bst.com.bribero.account;

import java.io.IOException;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.Url;

/** Steps the account tests share: opening the login page from the start screen, logging in, asking the server. */
class Account {

    /** From the start screen, logged out: the name button opens the login page (before the 2 s auto-open). */
    static AppDriver openLogin(AppDriver app) {
        return app.idle(100).click("iv_username").idle(500);
    }

    static AppDriver logIn(AppDriver app, String user, String password) {
        return openLogin(app).type("et_username", user).type("et_password", password).click("btn_login").idle(1000);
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
