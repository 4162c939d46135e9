/*
 * Holds claim rows as three parallel vectors stored as given, where one index reads the id, claim
 * date and claim number of the same row; getCount uses the id vector, so the others must be at
 * least that long.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelViewCarNumber extends AdvanceModel {

    private Vector<String> id, date_claim, number_claim;

    public ModelViewCarNumber(Vector<String> id, Vector<String> date_claim,
                              Vector<String> number_claim) {
        this.id = id;
        this.date_claim = date_claim;
        this.number_claim = number_claim;
    }

    public String getId(int index) {
        return id.get(index);
    }

    public String getDateClaim(int index) {
        return date_claim.get(index);
    }

    public String getNumberClaim(int index) {
        return number_claim.get(index);
    }

    public int getCount() {
        return id.size();
    }
}
