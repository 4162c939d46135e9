/*
 * Shows a menu with three actions: start an online purchase, open the phone dialer with an
 * emergency number, or open the embassy screen. initFragment restyles the heading labels when the
 * saved language is Thai and wires all three buttons to onClick, which routes by view id.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldelix.kpi.BuyInsChCountryActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.ThaiEmbassyActivity;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Shared;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBuyInsMenu extends AdvanceFragment implements View.OnClickListener {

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
        return inflater.inflate(R.layout.fragment_buyins_menu, null);
    }

    @Override
    protected void initFragment() {

        // Only the Thai setting changes the layout. The first heading gets new text, black color
        // and a large size; a subtitle view is shown; the second heading turns blue and very
        // large; and the emergency label shrinks. Other languages keep the layout's own styling.
        if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())) {
            ((TextView) findViewById(R.id.tv_label_4easy_steps1)).setText(getString(R.string.label_buying_travel_ins_online));
            ((TextView) findViewById(R.id.tv_label_4easy_steps1)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.tv_label_4easy_steps1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_large));
            findViewById(R.id.tv_label_4easy_steps_sub).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_label_4easy_steps2)).setText(getString(R.string.label_4easy_steps_of));
            ((TextView) findViewById(R.id.tv_label_4easy_steps2)).setTextColor(getResources().getColor(R.color.blue));
            ((TextView) findViewById(R.id.tv_label_4easy_steps2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_vlarge));
            ((TextView) findViewById(R.id.tv_call_emergency)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_vsmall));
        }

        findViewById(R.id.btn_buy_ins_online).setOnClickListener(this);
        findViewById(R.id.btn_call_emergency).setOnClickListener(this);
        findViewById(R.id.btn_embassy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button opens a separate screen or app; no data is passed along except the dial
        // number.
        switch (v.getId()) {
            case R.id.btn_buy_ins_online:
                getActivity().startActivity(new Intent(getActivity(), BuyInsChCountryActivity.class));
                break;
            case R.id.btn_call_emergency:
                // ACTION_DIAL only opens the dialer with the number filled in. The user must still
                // press call, so no calling permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+6620000002"));
                startActivity(callIntent);
                break;
            case R.id.btn_embassy:
                getActivity().startActivity(new Intent(getActivity(), ThaiEmbassyActivity.class));
                break;
        }
    }
}
