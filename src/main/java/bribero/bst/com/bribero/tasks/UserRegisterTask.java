/*
 * Sends a registration wrapped in a results object to the user-register endpoint. When the server
 * reports no error, it copies the chosen product and product option from the request into
 * CurrentSession; on failure it sets errorMessage from the reply's errormsg.
 */
package bribero.bst.com.bribero.tasks;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.view.login.model.UserRegister;

public class UserRegisterTask extends HttpAuthAsyncTask {
	public static final String TAG = UserGetOrderRegisterInfoTask.class.getSimpleName();

	private UserRegister userRegister;

	public UserRegisterTask(UserRegister userRegister) {
		this.userRegister = userRegister;
	}

	@Override
	protected HttpResult sendRequest(String requestInfo) {
		return MyHttpRequest.postJSONTOURL(Url.GET_USER_REGISTER, requestInfo);

	}

	@Override
	protected String getRequestString() {
		// The body is {"results": <userRegister JSON>}; if put throws, the empty object "{}" is
		// sent instead.
		JSONObject obj = new JSONObject();
		try {
			obj.put("results", userRegister.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected Boolean parseResponse(String result) {
		Boolean b;

		if(StringUtil.isNull(result)){
			b = false;
		}else{
			try {
				JSONObject obj = new JSONObject(result);

				int resultCode = -1;
				if(obj.has("error")){
					resultCode = obj.getInt("error");
				}

				if (resultCode != 0) {
					// getString throws when errormsg is absent, so such a reply returns false
					// through the catch with errorMessage unchanged.
					errorMessage = obj.getString("errormsg");
					b = false;
				}else{
					// The product values come from the request's RegisterInfo, not from the
					// response.
					CurrentSession.currentUserProduct = userRegister.getRegisterInfo().getProduct();
					CurrentSession.currentUserProductOption = userRegister.getRegisterInfo().getProductOption();
					b = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				b = false;
			}
		}

		return b;
	}

	@Override
	protected int getSuccessResult() {
		return 1101;
	}

	@Override
	protected int getFailResult() {
		return 1102;
	}
}
