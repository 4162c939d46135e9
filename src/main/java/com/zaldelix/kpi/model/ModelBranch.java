/*
 * Holds a list of branch records column by column: each field is a separate vector, and index i
 * across all of them is one branch. Every getter reads one column at an index without a bounds
 * check, so an index at or past a vector's size throws. The record count comes from the id vector
 * alone, so all vectors must be the same length.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelBranch extends AdvanceModel {
	private Vector<String> id = null;
	private Vector<String> branch = null;
	private Vector<String> address = null;
	private Vector<String> addressTh = null;
	private Vector<String> phone = null;
	private Vector<String> phone_Call = null;
	private Vector<String> fax = null;
	private Vector<Double> latitude = null;
	private Vector<Double> longitude = null;
	private Vector<String> dateCreated = null;

	/**
	 * The vectors are kept by reference, not copied, so later changes by the caller show through
	 * the getters.
	 */
	public ModelBranch(Vector<String> id, Vector<String> branch, Vector<String> address, Vector<String> addressTh, Vector<String> phone, Vector<String> phone_Call,
			Vector<String> fax, Vector<Double> latitude, Vector<Double> longitude, Vector<String> dateCreated) {
		this.id = id;
		this.branch = branch;
		this.address = address;
		this.addressTh = addressTh;
		this.phone = phone;
		this.phone_Call = phone_Call;
		this.fax = fax;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dateCreated = dateCreated;
	}

	public String getId(int index) {
		return id.get(index);
	}

	public String getBranch(int index) {
		return branch.get(index);
	}

	public String getAddress(int index) {
		return address.get(index);
	}
	
	public String getAddressTh(int index) {
		return addressTh.get(index);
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

	/**
	 * The stored Double is unboxed, so a null element throws a NullPointerException here and in
	 * `getLongitude`.
	 */
	public double getLatitude(int index) {
		return latitude.get(index);
	}

	public double getLongitude(int index) {
		return longitude.get(index);
	}

	public String getDateCreated(int index) {
		return dateCreated.get(index);
	}

	/**
	 * The count is based only on `id`; a shorter vector in any other column fails when its getter
	 * reaches the missing index.
	 */
	public int getCount() {
		return id.size();
	}

}
