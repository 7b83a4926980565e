/*
 * Serializable recipient name and shipping address. All eight strings are fixed by the constructor
 * and only read back through getters, with no checks, so any of them may be null or empty.
 */
package bribero.bst.com.bribero.view.login.model;

import java.io.Serializable;

public class ShippingContact implements Serializable {
	private String firstName;
	private String lastName;
	private String homeNo;
	private String street;
	private String city;
	private String state;
	private String zip;
	private String country;

	/**
	 * All arguments are strings passed by position, so swapping two of them, such as city and
	 * state, still compiles. Keep the order firstName, lastName, homeNo, street, city, state, zip,
	 * country.
	 */
	public ShippingContact(String firstName, String lastName, String homeNo, String street, String city, String state,
			String zip, String country) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.homeNo = homeNo;
		this.street = street;
		this.city = city;
		this.state = state;
		this.zip = zip;
		this.country = country;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getHomeNo() {
		return homeNo;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getCountry() {
		return country;
	}
}
