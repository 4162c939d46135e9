/*
 * Emergency-contact screen: two buttons open the phone dialer, each with a fixed number, and a
 * third opens the embassy screen. initFragment registers this fragment for all three buttons and
 * onClick branches on the view id; the connection callbacks stay empty because nothing is fetched.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.ThaiEmbassyActivity;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentEmergencyCall extends AdvanceFragment implements OnClickListener {

    @Override
    public void initialize(Bundle bundle) {

    }

    @Override
    public void initConnection() {
    }

    @Override
    public void onConnectionComplete(String what, JSONObject m_jsObjResult) {

    }

    @Override
    public void onConnectionComplete(String what, JSONArray m_jsArrResult) {

    }

    @Override
    public void onConnectionComplete(String what, String str_result) {

    }

    @Override
    public void onConnectionError(String what, int ajaxStatus, String str_errorlog) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emergency_call, null);
    }

    @Override
    protected void initFragment() {
        findViewById(R.id.btn_call_accident).setOnClickListener(this);
        findViewById(R.id.btn_call_emergency).setOnClickListener(this);
        findViewById(R.id.btn_embassy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One dial intent is built up front and shared by both call cases, which differ only in
        // the tel: URI set on it; the embassy case leaves it unused.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        switch (v.getId()) {
            case R.id.btn_call_emergency: {
                // The dialer only opens with the number filled in and does not place the call, so
                // the user still confirms it.
                callIntent.setData(Uri.parse("tel:025550102"));
                startActivity(callIntent);
                break;
            }
            case R.id.btn_call_accident: {
                callIntent.setData(Uri.parse("tel:025550101"));
                startActivity(callIntent);
                break;
            }
            case R.id.btn_embassy:
                getActivity().startActivity(new Intent(getActivity(), ThaiEmbassyActivity.class));
                break;

        }
    }

}
