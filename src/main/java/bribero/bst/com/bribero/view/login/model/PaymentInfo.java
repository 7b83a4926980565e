/*
 * Serializable payment details: country, currency, merchant id and amount. They are fixed by the
 * constructor and only read back.
 */
package bribero.bst.com.bribero.view.login.model;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	private String countryCode;
	private String currencyCode;
	private String merchantID;
	/**
	 * Kept as a double exactly as given, with no rounding or currency scaling applied here.
	 */
	private double amount;

	public PaymentInfo(String countryCode, String currencyCode, String merchantID, double amount) {
		this.countryCode = countryCode;
		this.currencyCode = currencyCode;
		this.merchantID = merchantID;
		this.amount = amount;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public double getAmount() {
		return amount;
	}
}
