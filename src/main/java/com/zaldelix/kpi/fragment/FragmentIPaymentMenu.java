/*
 * Shows three insurance-type buttons that each open IPaymentInputActivity with a different
 * KEY_IPAYMENT_TYPE value. initFragment routes all three clicks to onClick, which builds one
 * intent before switching on the button id.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_IPAYMENT_TYPE;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zaldelix.kpi.IPaymentInputActivity;
import com.zaldelix.kpi.R;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentIPaymentMenu extends AdvanceFragment implements OnClickListener {

	@Override
	public void initialize(Bundle savedInstanceState) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ipayment_menu, null);

	}

	@Override
	protected void initFragment() {
		findViewById(R.id.btn_motor_ins).setOnClickListener(this);
		findViewById(R.id.btn_fire_ins).setOnClickListener(this);
		findViewById(R.id.btn_other_ins).setOnClickListener(this);
	}

	/**
	 * Empty: this menu makes no requests.
	 */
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
	public void initConnection() {

	}

	@Override
	public void onClick(View v) {
		// The intent is built for every click, but a view id matching no case starts nothing.
		// Motor, fire and other send 1, 2 and 3. FragmentIPaymentInput reads this key from its
		// activity's intent, joining the policy parts with "-" and "-" for 1 and with "-" and "/"
		// for 2 or 3.
		Intent intent = new Intent(getActivity(), IPaymentInputActivity.class);
		switch (v.getId()) {

		case R.id.btn_motor_ins:
			intent.putExtra(KEY_IPAYMENT_TYPE.getValue(), 1);
			startActivity(intent);
			break;
		case R.id.btn_fire_ins:
			intent.putExtra(KEY_IPAYMENT_TYPE.getValue(), 2);
			startActivity(intent);
			break;
		case R.id.btn_other_ins:
			intent.putExtra(KEY_IPAYMENT_TYPE.getValue(), 3);
			startActivity(intent);
			break;

		}
	}

}
