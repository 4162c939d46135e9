/*
 * Holds a price table as parallel vectors, where index i is one day range (`dayStart` to `dayEnd`)
 * with a price string per plan. `inPeriod` maps a day count to the row index whose range contains
 * it, and the plan getters read prices at that index. There is no count method; the number of rows
 * is the size of `dayStart`.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelPlanPrice extends AdvanceModel {
	private Vector<String> id=null;
	private Vector<Integer> dayStart=null;
	private Vector<Integer> dayEnd=null;
	private Vector<String> domesticEco=null;
	private Vector<String> domesticCare=null;
	private Vector<String> interEco=null;
	private Vector<String> visa=null;
	private Vector<String> visaPlus=null;
	private Vector<String> visaElite=null;
	
	public ModelPlanPrice(Vector<String> id, Vector<Integer> dayStart, Vector<Integer> dayEnd, 
			Vector<String> domesticEco, Vector<String> domesticCare, Vector<String> interEco, 
			Vector<String> visa, Vector<String> visaPlus, Vector<String> visaElite){
		this.id = id;
		this.dayStart = dayStart;
		this.dayEnd = dayEnd;
		this.domesticEco = domesticEco;
		this.domesticCare = domesticCare;
		this.interEco = interEco;
		this.visa = visa;
		this.visaPlus = visaPlus;
		this.visaElite = visaElite;
	}
	
	public String getId(int index){
		return id.get(index);
	}
	public String getDomesticEco(int index){
		return domesticEco.get(index);
	}
	public String getDomesticCare(int index){
		return domesticCare.get(index);
	}
	public String getInterEco(int index){
		return interEco.get(index);
	}
	public String getVisa(int index){
		return visa.get(index);
	}
	public String getVisaPlus(int index){
		return visaPlus.get(index);
	}
	public String getVisaElite(int index){
		return visaElite.get(index);
	}
	/**
	 * Ranges are inclusive at both ends and scanned in stored order, so the first matching row
	 * wins. For example, with starts [1, 8] and ends [7, 14], day 7 gives 0, day 8 gives 1, and
	 * day 20 gives -1. Callers must check for -1 before indexing a getter with the result.
	 */
	public int inPeriod(int day) throws Exception {
		for(int i=0;i<dayStart.size();i++) {
			if(day >= dayStart.get(i) && day <= dayEnd.get(i)) {
				return i;
			}
		}
		return -1;
	}
	

}
