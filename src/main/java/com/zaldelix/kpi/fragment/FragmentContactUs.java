/*
 * Contact screen whose four buttons each launch something outside the fragment: a map at a fixed
 * head-office position, the phone dialer with a fixed number, an in-app web page, and a
 * branch-office list. initFragment registers this fragment as listener for every button, and
 * onClick picks the action by view id. Nothing is fetched, so the connection callbacks are left
 * empty.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_LAT_LNG;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_TITLE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_URL;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zaldelix.kpi.BranchOfficeActivity;
import com.zaldelix.kpi.MapActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.WebViewActivity;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentContactUs extends AdvanceFragment implements OnClickListener {

    @Override
    public void initialize(Bundle bundle) {

    }

    /**
     * Left empty because this screen makes no requests of its own, so the onConnection callbacks
     * below have nothing to handle.
     */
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
        return inflater.inflate(R.layout.fragment_contactus, null);
    }

    @Override
    protected void initFragment() {
        // Adding a button means registering it here and adding a case in onClick; an id that has
        // this listener but no case falls through the switch and does nothing.
        findViewById(R.id.btn_company_location).setOnClickListener(this);
        findViewById(R.id.btn_company_call).setOnClickListener(this);
        findViewById(R.id.btn_website).setOnClickListener(this);
        findViewById(R.id.btn_branch_office).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_company_location: {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                // Latitude first, then longitude, as a two-element array under KEY_LAT_LNG; the
                // map screen gets the head-office label as its title.
                double[] latlng = {13.7493599, 100.544088};
                intent.putExtra(KEY_LAT_LNG.getValue(), latlng);
                intent.putExtra(KEY_TITLE.getValue(), getString(R.string.label_head_office));
                getActivity().startActivity(intent);
                break;
            }
            case R.id.btn_company_call: {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:025550100"));
                startActivity(callIntent);
                break;
            }
            case R.id.btn_website: {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(KEY_URL.getValue(), "http://www.insurer.example");
                startActivity(intent);
                break;
            }
            case R.id.btn_branch_office:
                getActivity().startActivity(new Intent(getActivity(), BranchOfficeActivity.class));
                break;
        }

    }

}
