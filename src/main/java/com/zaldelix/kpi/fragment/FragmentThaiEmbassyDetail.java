/*
 * Shows one embassy's details from the hosting activity's intent extras, filling seven text views
 * from the BUNDLE_KEY entries that FragmentThaiEmbassy puts there. It makes no network calls, and
 * its click handler does nothing.
 */
package com.zaldelix.kpi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldelix.kpi.R;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentThaiEmbassyDetail extends AdvanceFragment implements View.OnClickListener{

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_thai_embassy_detail, null);
	}

	@Override
	protected void initFragment() {
		// Extras are read from the activity's intent, not from fragment arguments, so the putExtra
		// calls made by the list screen arrive here.
		Bundle bundle = getActivity().getIntent().getExtras();
		
		// Without extras, the views keep the text from the layout. With extras, a missing key
		// gives null from getString, which TextView shows as empty text.
		if(bundle != null){
			((TextView)findViewById(R.id.tv_country)).setText(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_COUNTRY.getValue()));
			((TextView)findViewById(R.id.tv_address)).setText(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_ADDRESS.getValue()));
			((TextView)findViewById(R.id.tv_fax)).setText(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_FAX.getValue()));
			((TextView)findViewById(R.id.tv_phone_call)).setText(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PHONE_CALL.getValue()));
			((TextView)findViewById(R.id.tv_email)).setText(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_MAIL.getValue()));
			((TextView)findViewById(R.id.tv_web_url)).setText(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_WEBSITE.getValue()));
			((TextView)findViewById(R.id.tv_phone)).setText(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PHONE.getValue()));
		}
	}

	@Override
	public void onClick(View v) {
	}
}
