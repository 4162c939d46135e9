/*
 * Collects a car registration number from a text field and, on the submit button, opens the claim
 * list activity with that number as an extra. Empty input shows a toast and starts nothing. No
 * network request is made here, so the connection callbacks are empty.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.ViewClaimNumberActivity;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentViewClaimNumberInput extends AdvanceFragment implements OnClickListener {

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
		return inflater.inflate(R.layout.fragment_view_claim_number_input, null);
	}

	@Override
	protected void initFragment() {
		// The fragment is its own click listener, and `onClick` dispatches on the view id, so
		// other buttons would need their own case below.
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			EditText edtCarNumber = (EditText) findViewById(R.id.edt_car_number);
			// Only a completely empty field is rejected; input that is only spaces passes, and the
			// text is passed on untrimmed.
			if (edtCarNumber.getText() == null || edtCarNumber.getText().toString().equals(""))
				Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_car_registration_number),
						Toast.LENGTH_LONG).show();
			else {
				Intent intent = new Intent(getActivity(), ViewClaimNumberActivity.class);
				// This uses the same key that `FragmentViewClaimNumber` reads back to build its
				// request URL.
				intent.putExtra(BUNDLE_KEY.KEY_REGISTRATION_NUMBER.getValue(), edtCarNumber.getText().toString());
				getActivity().startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
