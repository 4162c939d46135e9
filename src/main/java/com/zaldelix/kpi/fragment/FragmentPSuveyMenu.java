/*
 * Presents the survey entry menu in English or Thai and reports each opening of it to the server.
 * initFragment picks the language, switches which label is visible and sends an access record
 * through AQuery. The server's reply comes back as a string and is parsed in onConnectionComplete
 * only when it belongs to the access URL. The report button opens PSurveyInputActivity.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.zaldelix.kpi.PSurveyInputActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Shared;

import core.AdvanceFragment;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPSuveyMenu extends AdvanceFragment implements View.OnClickListener{

	private String appLanguageCode;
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
		// The raw reply is logged before parsing, so it is visible even when it is not valid JSON.
		Log.d("psurvey menu","result:"+str_result);
		try {
			// Replies from any other URL are ignored; a non-JSON reply, or one without a boolean
			// "result", lands in the catch and is only printed.
			if(url.equals(com.zaldelix.kpi.utils.Enum.URLS.URL_SAVE_ACCESS_PSURVEY.getValue())){
				JSONObject jsret = new JSONObject(str_result);
				if(jsret.getBoolean("result")){
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionError(String url, int errorCode, String str_errorlog) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_psurvey_menu, null);
	}

	@Override
	protected void initFragment() {
		findViewById(R.id.btn_report_psurvey).setOnClickListener(this);
		// An empty stored language means no choice was saved. The device language is then used if
		// it is en or th, and en otherwise; for example, a device set to fr gives en.
		if (Shared.getLang(getActivity()).equals("")) {
			if (Locale.getDefault().getLanguage().equals("en") || Locale.getDefault().getLanguage().equals("th")) {
				appLanguageCode = Locale.getDefault().getLanguage();
			} else {
				appLanguageCode = "en";
			}
		} else {
			appLanguageCode = Shared.getLang(getActivity());
		}

		// Only en shows the English label; every other code, including th, shows the Thai one.
		if (appLanguageCode.equals("en")) {
			findViewById(R.id.label_menu_eng).setVisibility(View.VISIBLE);
			findViewById(R.id.label_menu_th).setVisibility(View.GONE);			
		} else {
			findViewById(R.id.label_menu_eng).setVisibility(View.GONE);
			findViewById(R.id.label_menu_th).setVisibility(View.VISIBLE);			
		}
		
		// The access record carries the survey type with a blank plate, province 0 and accessType
		// 1. It is sent each time initFragment runs, and the reply goes to the string callback
		// from getCallBackString.
		HashMap<String, Object> hMap =  new HashMap<String, Object>();
		hMap.put("type", "psurvey");
		hMap.put("licensePlate", "");
		hMap.put("provinceId", 0);
		hMap.put("accessType", 1);
		new AQuery(getActivity()).ajax(com.zaldelix.kpi.utils.Enum.URLS.URL_SAVE_ACCESS_PSURVEY.getValue(), hMap, String.class, getCallBackString());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_report_psurvey:
			getActivity().startActivity(new Intent(getActivity(), PSurveyInputActivity.class));
			break;
		}
	}
}
