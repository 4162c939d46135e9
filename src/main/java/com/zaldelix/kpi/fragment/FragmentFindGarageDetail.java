/*
 * Detail screen for one garage or iSure entry, filled entirely from the extras of the hosting
 * activity's intent rather than from a request. initialize copies those extras, and initFragment
 * writes the name, address, fax, phone and, when present, the e-mail into the layout. onResume may
 * replace the activity title. The address button passes the stored coordinates and the current
 * title to the map screen, or shows a toast when no usable position was supplied.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_ADDRESS;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_FAX;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_GARAGE_LIST_TYPE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_LAT_LNG;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_MAIL;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_NAME;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PHONE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_TITLE;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.MapActivity;
import com.zaldelix.kpi.R;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFindGarageDetail extends AdvanceFragment implements OnClickListener {

    /**
     * Extras of the activity's intent. initFragment, onResume and onClick all read this field, so
     * initialize has to have run before any of them.
     */
    private Bundle bundle;

    @Override
    public void initialize(Bundle bundle) {
        // The bundle argument is ignored; the values come from the intent that started the
        // activity, as the list screen put them there.
        this.bundle = getActivity().getIntent().getExtras();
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
        return inflater.inflate(R.layout.fragment_find_garage_detail, null);
    }

    @Override
    protected void initFragment() {
        int type = bundle.getInt(KEY_GARAGE_LIST_TYPE.getValue());
        // garage list entries (type 5) carry no e-mail
        if (type == 5)
            findViewById(R.id.frame_email).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_name)).setText(bundle.getString(KEY_NAME.getValue()));
        ((TextView) findViewById(R.id.tv_address)).setText(bundle.getString(KEY_ADDRESS.getValue()));
        ((TextView) findViewById(R.id.tv_fax)).setText(bundle.getString(KEY_FAX.getValue()));
        ((TextView) findViewById(R.id.tv_phone)).setText(bundle.getString(KEY_PHONE.getValue()));
        // The list screen puts KEY_MAIL for type 4 entries but not for type 5, so the e-mail text
        // is set only when the key exists.
        if (bundle.containsKey(KEY_MAIL.getValue())) {
            ((TextView) findViewById(R.id.tv_email)).setText(bundle.getString(KEY_MAIL.getValue()));
        }
        findViewById(R.id.btn_address).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        int type = bundle.getInt(KEY_GARAGE_LIST_TYPE.getValue());
        // Types 5 and 6 are the dealer-garage lists, so the activity title is switched to the
        // dealer-garage label each time the fragment resumes.
        if (type == 5 || type == 6)
            ((TextView) getActivity().findViewById(R.id.tv_title)).setText(getString(R.string.label_dealer_garage));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address: {
                double[] latlng = bundle.getDoubleArray(KEY_LAT_LNG.getValue());
                // Either coordinate being exactly 0 counts as no position; for example {13.7, 0.0}
                // shows the toast instead of opening the map.
                if (latlng[0] == 0 || latlng[1] == 0) {
                    Toast.makeText(getActivity(), getString(R.string.alert_no_location_found), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    intent.putExtra(KEY_LAT_LNG.getValue(), latlng);
                    // The map title is read back from the activity's title view, so it reflects
                    // any label that onResume set.
                    intent.putExtra(KEY_TITLE.getValue(), ((TextView) getActivity().findViewById(R.id.tv_title)).getText().toString());
                    intent.putExtra(KEY_NAME.getValue(), bundle.getString(KEY_NAME.getValue()));
                    getActivity().startActivity(intent);
                }
                break;
            }
        }
    }

}
