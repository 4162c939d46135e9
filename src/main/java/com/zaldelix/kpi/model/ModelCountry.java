/*
 * Holds countries as three parallel vectors, where index i is one country's id, Thai name and
 * English name. Per-index getters read one column, and the array methods copy a whole name column
 * for list widgets.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelCountry extends AdvanceModel {
	private Vector<String> id = null;
	private Vector<String> name_th = null;
	private Vector<String> name_en = null;

	public ModelCountry(Vector<String> id, Vector<String> name_th, Vector<String> name_en) {
		this.id = id;
		this.name_th = name_th;
		this.name_en = name_en;
	}

	public String getId(int index) {
		return id.get(index);
	}

	public String getNameTh(int index) {
		return name_th.get(index);
	}

	public String getNameEn(int index) {
		return name_en.get(index);
	}

	/**
	 * Each call allocates a new array sized to the vector and copies into it, so editing the
	 * result does not change the model.
	 */
	public String[] getNameThArray() {
		String[] arrNameTh = new String[name_th.size()];
		name_th.copyInto(arrNameTh);
		return arrNameTh;
	}

	public String[] getNameEnArray() {
		String[] arrNameEn = new String[name_en.size()];
		name_en.copyInto(arrNameEn);
		return arrNameEn;
	}

	public int getCount() {
		return id.size();
	}

}
