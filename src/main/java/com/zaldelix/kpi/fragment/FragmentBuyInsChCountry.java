/*
 * Lets the user choose between domestic and international cover, and makes no network request.
 * initFragment wires both buttons to onClick, which opens BuyInsInputPlanActivity with
 * KEY_INS_TYPE set to 1 for domestic or 2 for international.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldelix.kpi.BuyInsInputPlanActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBuyInsChCountry extends AdvanceFragment implements View.OnClickListener {

    @Override
    public void initialize(Bundle savedInstanceState) {
    }

    @Override
    public void initConnection() {
    }

    @Override
    public void onConnectionComplete(String url, JSONObject m_jsObjResult) {
    }

    @Override
    public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
    }

    @Override
    public void onConnectionComplete(String url, String str_result) {
    }

    @Override
    public void onConnectionError(String url, int errorCode, String str_errorlog) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buyins_ch_country, null);
    }

    @Override
    protected void initFragment() {
        findViewById(R.id.btn_domestic).setOnClickListener(this);
        findViewById(R.id.btn_international).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        // The two cases differ only in the type number. FragmentBuyInsChPlan treats 1 as domestic,
        // with two plans, and any other value as international, with three plans. Clicks from any
        // other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btn_domestic:
                ////// for domestic
                intent = new Intent(getActivity(), BuyInsInputPlanActivity.class);
                intent.putExtra(Enum.BUNDLE_KEY.KEY_INS_TYPE.getValue(), 1);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_international:
                ////// for international
                intent = new Intent(getActivity(), BuyInsInputPlanActivity.class);
                intent.putExtra(Enum.BUNDLE_KEY.KEY_INS_TYPE.getValue(), 2);
                getActivity().startActivity(intent);
                break;
        }
    }
}
