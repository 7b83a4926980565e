/*
 * Serializable holder of one billing phone number, fixed by the constructor and never changed.
 */
package bribero.bst.com.bribero.view.login.model;

import java.io.Serializable;

public class BillingContact implements Serializable {
	private String phoneNumber;

	public BillingContact(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
