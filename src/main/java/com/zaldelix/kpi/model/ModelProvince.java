/*
 * Holds province rows as five parallel string vectors stored as passed in, where one index picks
 * the same row in each, and serves per-row getters, array copies of the two name columns and a row
 * count. The count comes from the id vector alone, so the other vectors must be at least as long.
 */
package com.zaldelix.kpi.model;

import android.util.Log;

import core.AdvanceModel;

import java.util.Vector;

public class ModelProvince extends AdvanceModel {

    private Vector<String> id, code, name_th, name_en, geo_id;

    public ModelProvince(Vector<String> id, Vector<String> code, Vector<String> name_th, Vector<String> name_en,
                         Vector<String> geo_id) {
        this.id = id;
        this.code = code;
        this.name_th = name_th;
        this.name_en = name_en;
        this.geo_id = geo_id;
    }

    public String getId(int index) {
        return id.get(index);
    }

    //find correct index from id (returns the count when the id is not found)
    public int findPositionById(int province_id) {
        int i = 0;
        // Ids are compared as decimal text, so province_id 7 matches "7" but not "07"; with ids
        // "10","20", an input of 20 yields 1.
        String st_province_id = province_id + "";
        for (String model_id : id) {
            if (st_province_id.equals(model_id)) {
                Log.d("modelProvince","found id:" + model_id);
                break;
            }
            i++;
        }
        return i;
    }

    public String getCode(int index) {
        return code.get(index);
    }

    public String getNameTh(int index) {
        return name_th.get(index);
    }

    public String getNameEn(int index) {
        return name_en.get(index);
    }

    public String getGeoId(int index) {
        return geo_id.get(index);
    }

    public String[] getNameThArray() {
        // The array is sized to the vector, so copyInto fills it fully, and later changes to the
        // returned array leave the vector untouched.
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
