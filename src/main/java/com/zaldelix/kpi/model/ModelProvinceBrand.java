/*
 * Wraps a caller-supplied vector of province-brand strings, giving indexed reads and its size; get
 * throws for an index outside 0 to getCount minus one.
 */
package com.zaldelix.kpi.model;

import core.AdvanceModel;

import java.util.Vector;

public class ModelProvinceBrand extends AdvanceModel {

    private Vector<String> provinceBrand;

    public ModelProvinceBrand(Vector<String> provinceBrand) {
        this.provinceBrand = provinceBrand;
    }

    public String getProvinceBrand(int index) {
        return provinceBrand.get(index);
    }

    public int getCount() {
        return provinceBrand.size();
    }
}
