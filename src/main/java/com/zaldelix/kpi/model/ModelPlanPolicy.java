/*
 * Holds plan-policy rows as nine parallel string vectors, where index i across them is one row.
 * Each getter returns one column's value at an index without a bounds check, and `getCount`
 * follows the id vector.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelPlanPolicy extends AdvanceModel {
	private Vector<String> id=null;
	private Vector<String> plancode=null;
	private Vector<String> channelcode=null;
	private Vector<String> year=null;
	private Vector<String> domestic_eco=null;
	private Vector<String> domestic_care=null;
	private Vector<String> visa=null;
	private Vector<String> visa_plus=null;
	private Vector<String> visa_elite=null;
	
	/**
	 * The vectors are kept by reference and not checked for equal length; a shorter column fails
	 * only when its getter is called past its end.
	 */
	public ModelPlanPolicy(Vector<String> id, Vector<String> plancode, Vector<String> channelcode, 
			Vector<String> year, Vector<String> domestic_eco, Vector<String> domestic_care, 
			Vector<String> visa, Vector<String> visa_plus, Vector<String> visa_elite){
		this.id = id;
		this.plancode = plancode;
		this.channelcode = channelcode;
		this.year = year;
		this.domestic_eco = domestic_eco;
		this.domestic_care = domestic_care;
		this.visa = visa;
		this.visa_plus = visa_plus;
		this.visa_elite = visa_elite;
	}
	public String getId(int index){
		return id.get(index);
	}
	public String getPlanCode(int index){
		return plancode.get(index);
	}
	public String getChannelCode(int index){
		return channelcode.get(index);
	}
	public String getYear(int index){
		return year.get(index);
	}
	public String getDomesticEco(int index){
		return domestic_eco.get(index);
	}
	public String getDomesticCare(int index){
		return domestic_care.get(index);
	}
	public String getVisa(int index){
		return visa.get(index);
	}
	public String getVisaPlus(int index){
		return visa_plus.get(index);
	}
	public String getVisaElite(int index){
		return visa_elite.get(index);
	}
	/**
	 * The count comes from `id` alone, so loops up to this value assume every other column has at
	 * least as many entries.
	 */
	public int getCount() {
		return id.size();
	}

}
