/*
 * Holds the parts of a registration or order (shipping contact, billing contact, payment info,
 * register info and an order id) and turns them into one JSON object. Callers fill the parts
 * through the setters, then call toJson. It always writes four nested objects, which are empty
 * when their part is null. Each register field is written only when it is non-null, and the order
 * id only when it is positive.
 */
package bribero.bst.com.bribero.view.login.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister implements Serializable {
	private ShippingContact shippingContact;
	private BillingContact billingContact;
	private PaymentInfo paymentInfo;
	private RegisterInfo registerInfo;
	/**
	 * Stays 0 unless setOrderId is called, and toJson leaves out any value of 0 or less.
	 */
	private int orderId;

	public ShippingContact getShippingContact() {
		return shippingContact;
	}

	public void setShippingContact(ShippingContact shippingContact) {
		this.shippingContact = shippingContact;
	}

	public BillingContact getBillingContact() {
		return billingContact;
	}

	public void setBillingContact(BillingContact billingContact) {
		this.billingContact = billingContact;
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public RegisterInfo getRegisterInfo() {
		return registerInfo;
	}

	public void setRegisterInfo(RegisterInfo registerInfo) {
		this.registerInfo = registerInfo;
	}

	/**
	 * Builds a new JSONObject on every call from the current field values, so changes made through
	 * the setters show up on the next call.
	 */
	public JSONObject toJson()
	{
		JSONObject data=new JSONObject();
		JSONObject shippingContactObject=new JSONObject();
		JSONObject billingContactObject=new JSONObject();
		JSONObject paymentInfoObject=new JSONObject();
		JSONObject registerInfoObject=new JSONObject();

		// If any put throws JSONException, the empty catch drops it and the object built so far is
		// still returned.
		try {
			// Shipping, billing and payment fields are copied without per-field null checks,
			// unlike the register fields below.
			if(this.shippingContact!=null)
			{
				shippingContactObject.put("firstName", this.shippingContact.getFirstName());
				shippingContactObject.put("lastName", this.shippingContact.getLastName());
				shippingContactObject.put("homeNo", this.shippingContact.getHomeNo());
				shippingContactObject.put("street", this.shippingContact.getStreet());
				shippingContactObject.put("city", this.shippingContact.getCity());
				shippingContactObject.put("state", this.shippingContact.getState());
				shippingContactObject.put("zip", this.shippingContact.getZip());
				shippingContactObject.put("country", this.shippingContact.getCountry());

			}
			if(this.billingContact!=null)
			{
				billingContactObject.put("phoneNumber", this.billingContact.getPhoneNumber());
			}
			if(this.paymentInfo!=null)
			{
				paymentInfoObject.put("countryCode", this.paymentInfo.getCountryCode());
				paymentInfoObject.put("currencyCode", this.paymentInfo.getCurrencyCode());
				paymentInfoObject.put("merchantID", this.paymentInfo.getMerchantID());
				paymentInfoObject.put("amount", this.paymentInfo.getAmount());
			}
			// Each register field is tested on its own, so a partly filled RegisterInfo writes
			// only the keys that have values.
			if(this.registerInfo!=null)
			{
				if(this.registerInfo.getFirstName()!=null)
					registerInfoObject.put("firstName", this.registerInfo.getFirstName());
				if(this.registerInfo.getLastName()!=null)
					registerInfoObject.put("lastName", this.registerInfo.getLastName());
				if(this.registerInfo.getEmail()!=null)
					registerInfoObject.put("email", this.registerInfo.getEmail());
				if(this.registerInfo.getUserid()!=null)
					registerInfoObject.put("userid", this.registerInfo.getUserid());

				if(this.registerInfo.getUsername()!=null)
					registerInfoObject.put("username", this.registerInfo.getUsername());
				if(this.registerInfo.getPassword()!=null)
					registerInfoObject.put("password", this.registerInfo.getPassword());
				if(this.registerInfo.getProduct()!=null)
					registerInfoObject.put("product", this.registerInfo.getProduct());
				if(this.registerInfo.getProductOption()!=null)
					registerInfoObject.put("productOption", this.registerInfo.getProductOption());

			}
			// These four keys are written even when their part was null, so a reader always finds
			// them, possibly as empty objects.
			data.put("shippingContact", shippingContactObject);
			data.put("billingContact", billingContactObject);
			data.put("paymentInfo", paymentInfoObject);
			data.put("registerInfo", registerInfoObject);
			// The key is written in lowercase as "orderid". For example, orderId 42 adds
			// "orderid": 42, while 0 adds nothing.
			if(this.orderId>0)
			data.put("orderid", this.orderId);
		} catch (JSONException e) {
		}
		return data;
		
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
