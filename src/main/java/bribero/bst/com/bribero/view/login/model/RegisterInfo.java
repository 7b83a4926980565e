/*
 * Serializable bag of account and order fields. The seven-argument constructor fills a new
 * registration. The no-argument constructor plus setters builds any entry, including an
 * order-history one.
 */
package bribero.bst.com.bribero.view.login.model;

import java.io.Serializable;

import bribero.bst.com.bribero.view.login.RegisterActivity;

/**
 * The account part of a registration or upgrade; also one entry of the user's order history
 * (product, option, date, currency).
 */
public class RegisterInfo implements Serializable {
	private String firstName;
	private String lastName;
	private String email;
	/**
	 * Neither constructor sets userid; it is filled only through setUserid.
	 */
	private String userid;
	private String username;
	private String password;
	private String product;
	private String productOption;
	private String date;
	private String currencyCode;

	public RegisterInfo() {
	}

	/**
	 * Leaves userid, date and currencyCode null, so getOrderInfo on such an object prints "null"
	 * for the date and currency.
	 */
	public RegisterInfo(String firstName, String lastName, String email, String username, String password,
			String product, String productOption) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.username = username;
		this.password = password;
		this.product = product;
		this.productOption = productOption;
	}

	/**
	 * One line of the order history, e.g. "2018-01-02  Parent Lite  USD 0.01".
	 */
	public String getOrderInfo() {
		// product must be a decimal string that indexes RegisterActivity.PACKAGE_NAME_ARRAY. A
		// null or non-numeric product throws NumberFormatException, and an index outside the array
		// throws ArrayIndexOutOfBoundsException. For example, product "1", currency "USD" and
		// option "0.01" give date + "  " + PACKAGE_NAME_ARRAY[1] + "  USD 0.01".
		return date + "  " + RegisterActivity.PACKAGE_NAME_ARRAY[Integer.parseInt(product)] + "  " + currencyCode + " "
				+ productOption;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProductOption() {
		return productOption;
	}

	public void setProductOption(String productOption) {
		this.productOption = productOption;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
