/*
 * Holds news/promotion entries as four parallel vectors, where index i is one entry's id, image
 * name, enabled flag and creation value. `getCount` follows the id vector.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelNewsPromotion extends AdvanceModel {
	private Vector<String> id = null;
	private Vector<String> bigImageName = null;
	private Vector<Boolean> enabled = null;
	private Vector<String> dateCreated = null;

	public ModelNewsPromotion(Vector<String> id, Vector<String> bigImageName, Vector<Boolean> enabled, Vector<String> dateCreated) {
		this.id = id;
		this.bigImageName = bigImageName;
		this.enabled = enabled;
		this.dateCreated = dateCreated;
	}

	public String getId(int index) {
		return id.get(index);
	}

	public String getBigImageName(int index) {
		return bigImageName.get(index);
	}

	/**
	 * The stored Boolean is unboxed, so a null flag throws a NullPointerException instead of
	 * reading as false.
	 */
	public boolean getEnabled(int index) {
		return enabled.get(index);
	}

	public String getDateCreated(int index) {
		return dateCreated.get(index);
	}

	public int getCount() {
		return id.size();
	}

}
