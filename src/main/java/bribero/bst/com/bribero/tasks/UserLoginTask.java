/*
 * Logs a user in and fills the static CurrentSession fields and MyPreference with name, id,
 * product, product option, profile and enrolled courses. With a network, it posts a form-encoded
 * user name and password, and on a successful reply parseResponse copies the server's user object
 * into the session and preferences. Without a network, it first tries the credentials saved in
 * MyPreference and then the user map held by UserListManager, rebuilding the course list from
 * saved JSON. Every successful path calls parseUserCache, and setUserProfile fetches the profile
 * over HTTP with a local fallback.
 */
package bribero.bst.com.bribero.tasks;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.UserListManager;
import bribero.bst.com.bribero.util.Url;

public class UserLoginTask extends HttpAuthAsyncTask {
	public static final String TAG = UserLoginTask.class.getSimpleName();

	private String name;
	private String passWord;

	public UserLoginTask(String name, String passWord) {
		this.name = name;
		this.passWord = passWord;
	}

	/**
	 * Replaces the whole background step so that login can also succeed offline; online, it checks
	 * the token, then the status, then parses either the body or the error.
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		String requestInfo = getRequestString();
		Boolean b;
		if (hasNetWork()) {
			HttpResult httpResult = sendRequest(requestInfo);
			if (httpResult == null) {
				b = false;
			} else {
				// An expired token ends the attempt as a failure without parsing the body.
				if (checkTokenIsExpired(httpResult)) {
					b = false;
				} else {
					b = isSuccess(httpResult);
					String response = httpResult.getResult();
					if (b) {
						b = parseResponse(response);
						// Runs even when parseResponse returned false.
						parseUserCache();
					} else {
						parseError(response);
					}
				}
			}
		} else {
			// Offline: use the stored session, or else the locally known user list
			MyPreference myPreference = MyPreference.getInstance();
			// First offline path: a saved password and user id must exist (per
			// StringUtil.notNull), and both name and password must equal the saved ones exactly,
			// case included.
			if(StringUtil.notNull(myPreference.getUserPassword())&&StringUtil.notNull(myPreference.getUserId())&&name.equals(myPreference.getUserAccount())&&passWord.equals(myPreference.getUserPassword())){
				CurrentSession.currentUserName = myPreference.getUserFulleName();
				CurrentSession.currentUserId = myPreference.getUserId();
				CurrentSession.courseModelList.clear();
				// The saved product goes through getUserProduct, so an empty or "0" value becomes
				// "1".
				CurrentSession.currentUserProduct=getUserProduct(myPreference.getUserProduct());
				CurrentSession.currentUserProductOption=myPreference.getUserProductoption();
				// Still makes an HTTP request; its IOException fallback loads the profile from
				// GetResourceUtil instead.
				setUserProfile(CurrentSession.currentUserId);

				try {
					// Rebuilds courses from the JSON saved at the last login and writes the
					// reparsed array back; an unparsable value is only printed, leaving the course
					// list empty or partial while the login still succeeds.
					JSONArray courseArr = new JSONArray(MyPreference.getInstance().getUserCourse());
					myPreference.setUserCourse(courseArr.toString());

					for(int j = 0; j < courseArr.length(); j++){
						JSONObject courseObj = courseArr.getJSONObject(j);
						int id = courseObj.optInt("id");
						String courseName = courseObj.optString("fullname");
						String level = courseObj.optString("level");
						CurrentSession.courseModelList.add(new CourseModel(id,courseName,level));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				parseUserCache();

				b = true;
			}else{
				// Second offline path: looks the name up in the locally known user map, which is
				// keyed by user name.
				Map<String, JSONObject> userList = UserListManager.getInstance().userList;
				JSONObject obj = userList.get(name);
				if(obj != null){
					String password = obj.optString("password");
					// Here the password match ignores case, unlike the saved-session check above.
					if(passWord.equalsIgnoreCase(password)){
						CurrentSession.currentUserName = obj.optString("fullname");
						CurrentSession.currentUserId = obj.optString("id");

						CurrentSession.currentUserProduct=getUserProduct(obj.optString("product"));
						CurrentSession.currentUserProductOption=obj.optString("productoption");
						setUserProfile(CurrentSession.currentUserId);
						CurrentSession.courseModelList.clear();

						// Saving the matched user here lets the first offline path accept these
						// credentials next time.
						MyPreference.getInstance().setUserId(CurrentSession.currentUserId);
						MyPreference.getInstance().setUserAccount(name);
						MyPreference.getInstance().setUserPassword(passWord);
						MyPreference.getInstance().setUserFullName(CurrentSession.currentUserName);
						MyPreference.getInstance().setUserProduct(CurrentSession.currentUserProduct);
						MyPreference.getInstance().setUserProductoption(CurrentSession.currentUserProductOption);
						if(obj.has("enrolledcourses")) {
							try {
								JSONArray courseArr = obj.getJSONArray("enrolledcourses");
								MyPreference.getInstance().setUserCourse(courseArr.toString());
								for (int j = 0; j < courseArr.length(); j++) {
									JSONObject courseObj = courseArr.getJSONObject(j);
									int id = courseObj.optInt("id");
									String courseName = courseObj.optString("fullname");
								    String level = courseObj.optString("level");
									CurrentSession.courseModelList.add(new CourseModel(id, courseName,level));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						parseUserCache();
						// Returns directly, skipping the shared failure message below.
						return true;
					} else {
						// A known user with a wrong password has the saved course list reset to an
						// empty JSON array before falling through to the error.
						MyPreference.getInstance().setUserCourse("[]");
					}
				}
				// Reached for an unknown name or a wrong password.
				errorMessage = "Incorrect user name or password";
				b = false;
			}

		}

		return b;
	}

	private String getUserProduct(String prod){
		// Maps an empty or "0" product to "1": "0" gives "1", while "3" stays "3".
		return (prod.isEmpty() || prod.equalsIgnoreCase("0")) ? String.valueOf(1) : prod;
	}

	/**
	 * Called after each login success so that the application's static asyncToParseSubjects runs.
	 */
	private void parseUserCache(){
		AbacusMathGameApplication application = AbacusMathGameApplication.context;
		AbacusMathGameApplication.asyncToParseSubjects();
	}
	@Override
	protected HttpResult sendRequest(String requestInfo) {
		return MyHttpRequest.postJSONTOURL(Url.LOGIN_URL, requestInfo);
	}

	@Override
	protected String getRequestString() {
		// Builds a form body, not JSON: name "a b" and password "x&y" become
		// username=a%20b&password=x%26y, because Uri.encode escapes reserved characters.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("username");
		stringBuffer.append("=");
		stringBuffer.append(Uri.encode(name));
		stringBuffer.append("&");
		stringBuffer.append("password");
		stringBuffer.append("=");
		stringBuffer.append(Uri.encode(passWord));
		return stringBuffer.toString();
	}

	@Override
	protected Boolean parseResponse(String result) {
		Boolean b;

		if(StringUtil.isNull(result)){
			b = false;
		}else{
			try {
				JSONObject obj = new JSONObject(result);

				// A missing "error" key leaves -1, so only an explicit 0 counts as success.
				int resultCode = -1;
				if(obj.has("error")){
					resultCode = obj.getInt("error");
				}

				if (resultCode != 0) {
					// optString yields an empty message when the server sends no errormsg.
					errorMessage = obj.optString("errormsg");
					b = false;
				} else {
					JSONObject userObj = obj.optJSONObject("user");
					CurrentSession.currentUserName = userObj.optString("fullname");
					CurrentSession.currentUserId = userObj.optString("id");
					CurrentSession.currentUserEmail = userObj.optString("email");
					// The product is kept as sent; only the offline paths map an empty or "0"
					// value to "1".
					CurrentSession.currentUserProduct = userObj.optString("product");
					CurrentSession.currentUserProductOption = userObj.optString("productOption");
					// The profile is read from the top-level user_profile_info, not from the user
					// object.
					CurrentSession.currentUserProfile = GetResourceUtil.parseUserProfileFromJson(obj.optString("user_profile_info"));
					CurrentSession.courseModelList.clear();

					MyPreference myPreference = MyPreference.getInstance();
					myPreference.setUserProduct(CurrentSession.currentUserProduct);
					myPreference.setUserProductoption(CurrentSession.currentUserProductOption);
					// Saving the account, password and id here is what lets the first offline path
					// of doInBackground succeed later.
					myPreference.setUserAccount(name);
					myPreference.setUserPassword(passWord);
					myPreference.setUserId(CurrentSession.currentUserId);
					myPreference.setUserFullName(CurrentSession.currentUserName);
					if(userObj.has("enrolledcourses")) {
						// getJSONArray throws if the value is not an array; the catch then returns
						// false, although the session and preferences above are already updated.
						JSONArray courseArr = userObj.getJSONArray("enrolledcourses");
						myPreference.setUserCourse(courseArr.toString());
						for (int i = 0; i < courseArr.length(); i++) {
							JSONObject courseObj = courseArr.getJSONObject(i);
							String courseName = courseObj.optString("fullname");
							String level = courseObj.optString("level");
							int courseId = courseObj.optInt("id");
							CurrentSession.courseModelList.add(new CourseModel(courseId,courseName,level));
						}
                    } else {
						// With no enrolledcourses, "[]" is still stored, so the offline path later
						// parses a valid empty array.
						myPreference.setUserCourse("[]");
					}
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
		return 301;
	}

	@Override
	protected int getFailResult() {
		return 302;
	}

	private void setUserProfile(String userID){
		try {
			// The id is appended as a query parameter; an IOException falls back to the profile
			// that GetResourceUtil.getUserProfile returns for the application context.
			HttpResult httpResult = MyHttpRequest.requestUrl(Url.GET_USER_PROFILE + "?id=" + userID);
			CurrentSession.currentUserProfile = GetResourceUtil.parseUserProfileFromJson(httpResult.getResult());
		} catch (IOException e) {
			CurrentSession.currentUserProfile = GetResourceUtil.parseUserProfileFromJson(GetResourceUtil.getUserProfile(AbacusMathGameApplication.context));
			e.printStackTrace();
		}
	}

}
