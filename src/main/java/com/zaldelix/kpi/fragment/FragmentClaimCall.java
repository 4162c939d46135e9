/*
 * Offers three buttons that each open the phone dialer with a fixed number. initFragment registers
 * them, and onClick picks the number by view id.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldelix.kpi.R;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentClaimCall extends AdvanceFragment implements View.OnClickListener {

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
        return inflater.inflate(R.layout.fragment_claimcall, null);
    }

    @Override
    protected void initFragment() {
        findViewById(R.id.btn_call_accident).setOnClickListener(this);
        findViewById(R.id.btn_call_general1).setOnClickListener(this);
        findViewById(R.id.btn_call_general2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One ACTION_DIAL intent is built up front and gets its number only in the matching case;
        // an unmatched id starts nothing.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        switch (v.getId()) {
            case R.id.btn_call_accident:
                callIntent.setData(Uri.parse("tel:020000001"));
                startActivity(callIntent);
                break;
            case R.id.btn_call_general1:
                // The text after the comma stays part of the dial string. Dialers commonly treat a
                // comma as a short pause, then dial the remaining digits after it.
                callIntent.setData(Uri.parse("tel:0-2000-0003,4952"));
                startActivity(callIntent);
                break;
            case R.id.btn_call_general2:
                callIntent.setData(Uri.parse("tel:0-2000-0003,4936"));
                startActivity(callIntent);
                break;
        }
    }
}
