/*
 * Registers a user whose name contains an ampersand by calling the two register endpoints
 * directly. It then logs in as that user through the login page and expects the course chooser.
 * Reaching that screen shows the name and password matched on the server.
 */
package bribero.bst.com.bribero.account;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;

import static org.junit.Assert.assertEquals;

/** Login: a user name with "&" in it reaches the school server whole. */
@RunWith(RobolectricTestRunner.class)
public class LoginEncodedNameTest {
    static {
        TestServer.start();
    }

    @Test
    public void nameWithAmpersandLogsIn() throws Exception {
        // The results object from the order-info post is passed on, wrapped again under "results",
        // as the body of the register post.
        JSONObject order = new JSONObject(MyHttpRequest.postJSONTOURL(Url.GET_ORDER_REGISTER_INFO_URL,
                "{\"registerInfo\":{\"username\":\"pat&sam\",\"password\":\"pat123\",\"email\":\"ps@home.example\",\"product\":\"1\"}}").getResult());
        MyHttpRequest.postJSONTOURL(Url.GET_USER_REGISTER, new JSONObject().put("results", order.getJSONObject("results")).toString());

        // Login goes through the real page, so the name is sent exactly as typed in the form.
        AppDriver app = Account.logIn(new AppDriver().start(), "pat&sam", "pat123");
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
    }
}
