/*
 * Sends a UserRegister as JSON to the order-register-info endpoint and turns the reply into a new
 * UserRegister with shipping, billing, payment and register details plus an order id. The
 * HttpAuthAsyncTask hooks split the work: getRequestString builds the body from the constructor's
 * object, sendRequest posts it, and parseResponse reads the reply and sets either errorMessage or
 * userRegisterResult. getResultObject then hands that result out.
 */
package bribero.bst.com.bribero.tasks;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.view.login.model.BillingContact;
import bribero.bst.com.bribero.view.login.model.PaymentInfo;
import bribero.bst.com.bribero.view.login.model.RegisterInfo;
import bribero.bst.com.bribero.view.login.model.ShippingContact;
import bribero.bst.com.bribero.view.login.model.UserRegister;

public class UserGetOrderRegisterInfoTask extends HttpAuthAsyncTask {
	public static final String TAG = UserGetOrderRegisterInfoTask.class.getSimpleName();

	/**
	 * Request source; toJson() is called on it, so it must be non-null before the request body is
	 * built.
	 */
	private UserRegister userRegister;
	/**
	 * Stays null until parseResponse reaches its success branch, and getResultObject returns
	 * whatever it holds.
	 */
	private UserRegister userRegisterResult;

	public UserGetOrderRegisterInfoTask(UserRegister userRegister) {
		this.userRegister = userRegister;
	}

	@Override
	protected HttpResult sendRequest(String requestInfo) {
		return MyHttpRequest.postJSONTOURL(Url.GET_ORDER_REGISTER_INFO_URL, requestInfo);
	}

	@Override
	protected String getRequestString() {
		return userRegister.toJson().toString();
	}

	@Override
	protected Boolean parseResponse(String result) {
		Boolean b;

		// A reply that StringUtil.isNull rejects counts as failure and leaves errorMessage
		// untouched.
		if(StringUtil.isNull(result)){
			b = false;
		}else{
			try {
				JSONObject obj = new JSONObject(result);

				// A reply without an "error" key keeps -1 and is handled as a failure; only an
				// explicit 0 is success.
				int resultCode = -1;
				if(obj.has("error")){
					resultCode = obj.getInt("error");
				}

				if (resultCode != 0) {
					// Falls back to an empty object when form_validated is absent or not an
					// object, so the has() checks below find nothing and errorMessage stays empty.
					JSONObject formValidated = obj.has("form_validated") && obj.optJSONObject("form_validated") != null ? obj.optJSONObject("form_validated") : new JSONObject();
					errorMessage="";
					if(formValidated.has("email")){
						errorMessage= errorMessage + formValidated.getString("email");
						// The newline only joins two messages: email "taken" and username
						// "invalid" give "taken", a newline, then "invalid", while an email
						// message alone gives just "taken".
						if(formValidated.has("username")){
							errorMessage= errorMessage +	"\n";
						}
					}
					if(formValidated.has("username")){
						errorMessage= errorMessage +	formValidated.getString("username");
					}
					b = false;
				} else {
					// Assigned before any field is read, so if a required key below is missing,
					// the JSONException makes the method return false while this field already
					// holds a partly filled object.
					userRegisterResult = new UserRegister();
					JSONObject resultObj = obj.optJSONObject("results");
					JSONObject shippingContactObj = resultObj.optJSONObject("shippingContact");
					JSONObject billingContactObj = resultObj.optJSONObject("billingContact");
					JSONObject paymentInfoObj = resultObj.optJSONObject("paymentInfo");
					JSONObject registerInfoObj = resultObj.optJSONObject("registerInfo");

					// getString throws JSONException when any of these keys is missing, and the
					// catch below turns that into a false result.
					ShippingContact shippingContact = new ShippingContact(shippingContactObj.getString("firstName"),
							shippingContactObj.getString("lastName"),
							shippingContactObj.getString("homeNo"), shippingContactObj.getString("street"),
							shippingContactObj.getString("city"), shippingContactObj.getString("state"),
							shippingContactObj.getString("zip"), shippingContactObj.getString("country"));
					userRegisterResult.setShippingContact(shippingContact);

					BillingContact billingContact = new BillingContact(billingContactObj.getString("phoneNumber"));
					userRegisterResult.setBillingContact(billingContact);

					PaymentInfo paymentInfo = new PaymentInfo(paymentInfoObj.getString("countryCode"),
							paymentInfoObj.getString("currencyCode"),
							paymentInfoObj.getString("merchantID"),paymentInfoObj.getDouble("amount"));
					userRegisterResult.setPaymentInfo(paymentInfo);

					RegisterInfo registerInfo = new RegisterInfo();
					registerInfo.setUsername(registerInfoObj.getString("username"));
					registerInfo.setEmail(registerInfoObj.getString("email"));
					registerInfo.setProduct(registerInfoObj.getString("product"));
					registerInfo.setProductOption(registerInfoObj.getString("productOption"));
					// Unlike username, email, product and productOption, these four keys are
					// optional and are left unset when absent.
					if(registerInfoObj.has("firstName"))
						registerInfo.setFirstName(registerInfoObj.getString("firstName"));
					if(registerInfoObj.has("lastName"))
						registerInfo.setLastName(registerInfoObj.getString("lastName"));
					if(registerInfoObj.has("userid"))
						registerInfo.setUserid(registerInfoObj.getString("userid"));
					if(registerInfoObj.has("password"))
						registerInfo.setPassword(registerInfoObj.getString("password"));
					userRegisterResult.setRegisterInfo(registerInfo);

					// The order id is read from the results object itself, not from registerInfo.
					userRegisterResult.setOrderId(resultObj.getInt("orderid"));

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
	protected Object getResultObject() {
		return userRegisterResult;
	}

	@Override
	protected int getSuccessResult() {
		// Distinct from the failure code 1002 returned by getFailResult.
		return 1001;
	}

	@Override
	protected int getFailResult() {
		return 1002;
	}
}
