/*
 * Shows a menu of five buttons, each of which opens another screen for finding locations.
 * initFragment makes this fragment the click listener of every button, and onClick picks the
 * target by button id. The two "nearby" buttons open MapActivity with a title string and a URL
 * from URLS. The other three open FindGarageListActivity with only an integer list type of 1, 2 or
 * 3.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_GARAGE_LIST_TYPE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_TITLE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_URL;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zaldelix.kpi.FindGarageListActivity;
import com.zaldelix.kpi.MapActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum.URLS;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFindGarageMenu extends AdvanceFragment implements OnClickListener {

	@Override
	public void initialize(Bundle savedInstanceState) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_find_garage_menu, null);

	}

	@Override
	protected void initFragment() {
		// Registering the fragment itself sends every button's click to the single onClick below,
		// which tells them apart by view id.
		findViewById(R.id.btn_find_isure_nearby).setOnClickListener(this);
		findViewById(R.id.btn_find_isure_province).setOnClickListener(this);
		findViewById(R.id.btn_find_garage_nearby).setOnClickListener(this);
		findViewById(R.id.btn_find_garage_province).setOnClickListener(this);
		findViewById(R.id.btn_find_car_brands).setOnClickListener(this);
	}

	/**
	 * Empty: this menu makes no requests, so no connection results or errors reach it.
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
		switch (v.getId()) {

		// Both map buttons send the same two extras and differ only in the title text and the URLS
		// entry, so the caller decides what the map screen shows.
		case R.id.btn_find_isure_nearby: {
			Intent intent = new Intent(getActivity(), MapActivity.class);
			intent.putExtra(KEY_TITLE.getValue(), getString(R.string.label_find_nearby_isure));
			intent.putExtra(KEY_URL.getValue(), URLS.URL_ISURE.getValue());
			getActivity().startActivity(intent);
			break;
		}
		case R.id.btn_find_isure_province: {
			// The list screen gets no title or URL here; only the integer under
			// KEY_GARAGE_LIST_TYPE sets this button apart from the other two list buttons, which
			// send 2 and 3.
			Intent intent = new Intent(getActivity(), FindGarageListActivity.class);
			intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 1);
			getActivity().startActivity(intent);
			break;
		}
		case R.id.btn_find_garage_nearby: {
			Intent intent = new Intent(getActivity(), MapActivity.class);
			intent.putExtra(KEY_TITLE.getValue(), getString(R.string.label_find_nearby_dealer));
			intent.putExtra(KEY_URL.getValue(), URLS.URL_GARAGE.getValue());
			getActivity().startActivity(intent);
			break;
		}
		case R.id.btn_find_garage_province: {
			Intent intent = new Intent(getActivity(), FindGarageListActivity.class);
			intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 2);
			getActivity().startActivity(intent);
			break;
		}
		case R.id.btn_find_car_brands: {
			Intent intent = new Intent(getActivity(), FindGarageListActivity.class);
			intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 3);
			getActivity().startActivity(intent);
			break;
		}

		}
	}

}
