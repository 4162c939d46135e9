/*
 * Edits a profile of title, name, surname, gender, mobile and e-mail that is stored locally as a
 * JSON string through Shared. initFragment wires the hint views, the submit button and two
 * spinners, whose listeners keep the chosen positions in title and gender. It then fills the form
 * from the stored string when one exists. A hint view covers its spinner until tapped, and a
 * still-visible hint counts as no choice. onClick checks the fields in a fixed order, stops at the
 * first problem with focus and a toast, and otherwise writes the form back as JSON.
 */
package com.zaldelix.kpi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMyProfile extends AdvanceFragment implements
		OnClickListener {

	/**
	 * Spinner positions, not labels, as last reported by the selection listeners; they are saved
	 * as-is and restored with setSelection, so reordering spinner entries changes what stored
	 * numbers mean.
	 */
	private int title;
	private int gender;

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
	public void onConnectionError(String url, int errorCode,
			String str_errorlog) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_myprofile, null);
	}

	@Override
	protected void initFragment() {
		findViewById(R.id.spinner_title_hint).setOnClickListener(this);
		findViewById(R.id.spinner_gender_hint).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		((Spinner) findViewById(R.id.spinner_title))
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						title = position;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		((Spinner) findViewById(R.id.spinner_gender))
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						gender = position;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// An empty string stands for no saved profile; then the hints stay visible and the fields
		// stay empty.
		if (!Shared.getMyProfile(getActivity()).equals("")) {
			try {
				// Fields are restored in order, so a missing key or bad JSON stops partway,
				// leaving later fields blank and possibly a hint still shown.
				JSONObject jsMyProfile = new JSONObject(Shared
						.getMyProfile(getActivity()));
				((Spinner) findViewById(R.id.spinner_title)).setSelection(
						jsMyProfile.getInt("title"));
				// Restoring a choice also swaps the hint for the spinner, so validation treats
				// that field as chosen.
				findViewById(R.id.spinner_title_hint).setVisibility(View.GONE);
				((Spinner) findViewById(R.id.spinner_title))
						.setVisibility(View.VISIBLE);
				((EditText) findViewById(R.id.edt_name)).setText(jsMyProfile
						.getString("name"));
				((EditText) findViewById(R.id.edt_surname)).setText(jsMyProfile
						.getString("surname"));
				((Spinner) findViewById(R.id.spinner_gender)).setSelection(jsMyProfile.getInt("gender"));
				findViewById(R.id.spinner_gender_hint).setVisibility(View.GONE);
				((Spinner) findViewById(R.id.spinner_gender))
						.setVisibility(View.VISIBLE);
				((EditText) findViewById(R.id.edt_mobile)).setText(jsMyProfile
						.getString("mobile"));
				((EditText) findViewById(R.id.edt_email)).setText(jsMyProfile
						.getString("email"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Checks run in order: title, name, surname, gender, mobile, e-mail presence, then
			// e-mail format; only the first failure is reported and focused.
			if (findViewById(R.id.spinner_title_hint).getVisibility() == View.VISIBLE) {
				findViewById(R.id.spinner_title_hint).requestFocus();
				Toast.makeText(getActivity(),
						getString(R.string.alert_please_fill_in_title),
						Toast.LENGTH_LONG).show();
			} else if (((EditText) findViewById(R.id.edt_name)).getText()
					.toString().equals("")) {
				((EditText) findViewById(R.id.edt_name)).requestFocus();
				Toast.makeText(getActivity(),
						getString(R.string.alert_please_fill_in_name),
						Toast.LENGTH_LONG).show();
			} else if (((EditText) findViewById(R.id.edt_surname)).getText()
					.toString().equals("")) {
				((EditText) findViewById(R.id.edt_surname)).requestFocus();
				Toast.makeText(getActivity(),
						getString(R.string.alert_please_fill_in_surname),
						Toast.LENGTH_LONG).show();
			} else if (findViewById(R.id.spinner_gender_hint).getVisibility() == View.VISIBLE) {
				findViewById(R.id.spinner_gender_hint).requestFocus();
				Toast.makeText(getActivity(),
						getString(R.string.alert_please_fill_in_gender),
						Toast.LENGTH_LONG).show();
			} else if (((EditText) findViewById(R.id.edt_mobile)).getText()
					.toString().equals("")) {
				findViewById(R.id.edt_mobile).requestFocus();
				Toast.makeText(getActivity(),
						getString(R.string.alert_please_fill_in_mobile),
						Toast.LENGTH_LONG).show();
			} else if (((EditText) findViewById(R.id.edt_email)).getText()
					.toString().equals("")) {
				findViewById(R.id.edt_email).requestFocus();
				Toast.makeText(getActivity(),
						getString(R.string.alert_please_fill_in_email),
						Toast.LENGTH_LONG).show();
			} else if (!Utils.isValidEmail(((EditText) findViewById(R.id.edt_email)).getText()
					.toString())) {
				// Reached only for non-empty text that Utils.isValidEmail rejects.
				findViewById(R.id.edt_email).requestFocus();
				Toast.makeText(getActivity(),
						getString(R.string.alert_email_invalid),
						Toast.LENGTH_LONG).show();
			} else {
				try {
					// Keys match those read back in initFragment; title and gender are stored as
					// positions.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("title", title);
					jsonObject.put("name", ((EditText) findViewById(R.id.edt_name)).getText()
							.toString());
					jsonObject.put("surname", ((EditText) findViewById(R.id.edt_surname)).getText()
							.toString());
					jsonObject.put("gender", gender);
					jsonObject.put("mobile", ((EditText) findViewById(R.id.edt_mobile)).getText()
							.toString());
					jsonObject.put("email", ((EditText) findViewById(R.id.edt_email)).getText()
							.toString());
					// The profile is only handed to Shared; no request is made here.
					Shared.commitMyProfile(getActivity(), jsonObject.toString());
					Toast.makeText(getActivity(), getString(R.string.alert_transmission_complete), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					// A failure while building or storing the JSON shows the timeout message.
					Toast.makeText(getActivity(),
							getString(R.string.alert_connection_timeout),
							Toast.LENGTH_LONG).show();
				}
			}

			break;
		// Tapping a hint opens the spinner's dropdown and hides the hint for good, so the field
		// counts as chosen even if the dropdown is dismissed.
		case R.id.spinner_title_hint:
			((Spinner) findViewById(R.id.spinner_title)).performClick();
			findViewById(R.id.spinner_title_hint).setVisibility(View.GONE);
			((Spinner) findViewById(R.id.spinner_title))
					.setVisibility(View.VISIBLE);

			break;
		// Same swap for gender as for title above.
		case R.id.spinner_gender_hint:
			((Spinner) findViewById(R.id.spinner_gender)).performClick();
			findViewById(R.id.spinner_gender_hint).setVisibility(View.GONE);
			((Spinner) findViewById(R.id.spinner_gender))
					.setVisibility(View.VISIBLE);

			break;
		}
	}

}
