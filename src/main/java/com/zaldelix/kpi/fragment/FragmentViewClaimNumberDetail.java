/*
 * Shows one claim's details entirely from the intent extras, with no network request, so every
 * connection callback is empty. The claim date string is split into a date part and a time part
 * for two separate labels.
 */
package com.zaldelix.kpi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentViewClaimNumberDetail extends AdvanceFragment {
	private Bundle bundle;

	@Override
	public void initialize(Bundle savedInstanceState) {
		bundle = getActivity().getIntent().getExtras();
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
		return inflater.inflate(R.layout.fragment_view_claim_number_detail, null);
	}

	@Override
	protected void initFragment() {
		// The stored date is split on single spaces; a value shaped like "D T P" puts "D" in the
		// date label and "T P" in the time label.
		String[] strArrClaimDate = bundle.getString(BUNDLE_KEY.KEY_CLAIM_DATE.getValue()).split(" ");
		((TextView) findViewById(R.id.tv_car_number)).setText(bundle
				.getString(BUNDLE_KEY.KEY_REGISTRATION_NUMBER.getValue()));
		// With fewer than three parts the index throws and is caught, leaving the remaining labels
		// unset. The claim number is set after the catch, so it is shown either way.
		try {
			((TextView) findViewById(R.id.tv_claim_date)).setText(strArrClaimDate[0]);
			((TextView) findViewById(R.id.tv_claim_time)).setText(strArrClaimDate[1] + " " + strArrClaimDate[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_claim_number))
				.setText(bundle.getString(BUNDLE_KEY.KEY_CLAIM_NUMBER.getValue()));
	}
}
