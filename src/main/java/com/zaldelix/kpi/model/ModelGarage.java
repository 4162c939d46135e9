/*
 * Holds garage records as eleven parallel vectors, where index i across all of them is one garage.
 * `indexOf` turns a name into that shared index, which can then be passed to any getter. The
 * coordinate getters unbox stored Doubles. `getCount` reads only the id vector.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelGarage extends AdvanceModel {
	private Vector<String> id = null;
	private Vector<String> name = null;
	private Vector<String> province = null;
	private Vector<String> address = null;
	private Vector<String> brand = null;
	private Vector<String> phone = null;
	private Vector<String> phone_Call = null;
	private Vector<String> fax = null;
	private Vector<Double> latitude = null;
	private Vector<Double> longitude = null;
	private Vector<String> dateCreated = null;

	public ModelGarage(Vector<String> id, Vector<String> name, Vector<String> province, Vector<String> address, Vector<String> brand, Vector<String> phone, Vector<String> phone_Call, Vector<String> fax,
			Vector<Double> latitude, Vector<Double> longitude, Vector<String> dateCreated) {
		this.id = id;
		this.name = name;
		this.province = province;
		this.address = address;
		this.brand = brand;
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

	public String getName(int index) {
		return name.get(index);
	}

	public String getProvince(int index) {
		return province.get(index);
	}

	public String getAddress(int index) {
		return address.get(index);
	}

	public String getBrand(int index) {
		return brand.get(index);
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
	 * The result comes from Vector.indexOf, which uses equals. It is the first exact match, so
	 * with duplicate names later entries are never found, and it is -1 when there is no match. A
	 * -1 passed on to a getter throws.
	 */
	public int indexOf(String name) {
		return this.name.indexOf(name);
	}

	/**
	 * The count is based only on `id`, so every other column must be at least this long.
	 */
	public int getCount() {
		return id.size();
	}

}
