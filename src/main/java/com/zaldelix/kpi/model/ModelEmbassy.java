/*
 * Holds embassy records as twelve parallel vectors, one per field, where index i across all of
 * them is one record. The constructor keeps the caller's vectors by reference, and each getter
 * returns one column's element at an index. `getCount` reads only the id vector, so every other
 * vector must be at least that long for index-based loops to work.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelEmbassy extends AdvanceModel {
	private Vector<String> id = null;
	private Vector<String> country = null;
	private Vector<String> type = null;
	private Vector<String> name = null;
	private Vector<String> city = null;
	private Vector<String> address = null;
	private Vector<String> phone = null;
	private Vector<String> phone_Call = null;
	private Vector<String> fax = null;
	private Vector<String> email = null;
	private Vector<String> website = null;
	private Vector<String> dateCreated = null;

	/**
	 * The vectors are stored as given, with no length check, so mismatched column sizes only show
	 * up as an index exception in a later getter call.
	 */
	public ModelEmbassy(Vector<String> id, Vector<String> country, Vector<String> type, Vector<String> name, Vector<String> city, Vector<String> address, Vector<String> phone, Vector<String> phone_Call,
			Vector<String> fax, Vector<String> email, Vector<String> website, Vector<String> dateCreated) {
		this.id = id;
		this.country = country;
		this.type = type;
		this.name = name;
		this.city = city;
		this.address = address;
		this.phone = phone;
		this.phone_Call = phone_Call;
		this.fax = fax;
		this.email = email;
		this.website = website;
		this.dateCreated = dateCreated;
	}

	public String getId(int index) {
		return id.get(index);
	}

	public String getName(int index) {
		return name.get(index);
	}

	public String getPhone(int index) {
		return phone.get(index);
	}

	public String getPhone_Call(int index) {
		return phone_Call.get(index);
	}

	public String getFax(int index) {
		return fax.get(index);
	}

	public String getWebsite(int index) {
		return website.get(index);
	}

	public String getEmail(int index) {
		return email.get(index);
	}

	public String getAddress(int index) {
		return address.get(index);
	}

	public String getCity(int index) {
		return city.get(index);
	}

	public String getType(int index) {
		return type.get(index);
	}

	public String getCountry(int index) {
		return country.get(index);
	}

	public String getDateCreated(int index) {
		return dateCreated.get(index);
	}

	/**
	 * This count is what callers loop to. Indexes from 0 to count minus 1 are valid for every
	 * getter only while all columns match `id` in length.
	 */
	public int getCount() {
		return id.size();
	}

}
