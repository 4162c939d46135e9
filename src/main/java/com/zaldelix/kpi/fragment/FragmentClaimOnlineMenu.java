/*
 * Offers the two claim entry points: reporting a new claim online, or starting a claim-number
 * lookup. initFragment binds both buttons to this fragment, and onClick chooses which activity to
 * start from the tapped view's id.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldelix.kpi.ClaimOnlineInputActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.ViewClaimNumberInputActivity;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentClaimOnlineMenu extends AdvanceFragment implements View.OnClickListener {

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
        // Inflated without a parent, as in the claim input fragment.
        return inflater.inflate(R.layout.fragment_claimonline_menu, null);
    }

    @Override
    protected void initFragment() {
        findViewById(R.id.btn_report_online).setOnClickListener(this);
        findViewById(R.id.btn_view_claim_number).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to exactly one activity, and an id with no matching case does nothing.
        switch (v.getId()){
            case R.id.btn_report_online:
                getActivity().startActivity(new Intent(getActivity(), ClaimOnlineInputActivity.class));
                break;
            case R.id.btn_view_claim_number:
                getActivity().startActivity(new Intent(getActivity(), ViewClaimNumberInputActivity.class));
                break;
        }
    }
}
