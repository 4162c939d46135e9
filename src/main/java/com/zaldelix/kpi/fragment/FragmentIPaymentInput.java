/*
 * Collects a policy number or a payment number plus an email, looks the payment up on the server,
 * and opens IPaymentSubmitActivity with the returned details. The KEY_IPAYMENT_TYPE extra on the
 * hosting activity's intent, defaulting to 1, sets both the separators shown between the three
 * policy fields and how they are joined on submit. initFragment offers to copy the email from the
 * stored profile. onClick validates the fields, sends them through AQuery, and handles the reply
 * in an anonymous callback. A progress dialog opens before the request and closes at the start of
 * that callback.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_EMAIL1;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_IPAYMENT_CAR_LICENSE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_IPAYMENT_INSURANCE_NAME;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_IPAYMENT_INSURANCE_NUMBER;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_IPAYMENT_INVOICE_NUMBER;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_IPAYMENT_PREMIUM;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_IPAYMENT_TYPE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zaldelix.kpi.IPaymentSubmitActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentIPaymentInput extends AdvanceFragment implements OnClickListener {

	private int gender, title;

	@Override
	public void initialize(Bundle savedInstanceState) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ipayment_input, null);

	}

	@Override
	protected void initFragment() {
		// Types 2 and 3 show "-" then "/" between the policy fields, matching the join used in
		// onClick; type 1 or any other value keeps the layout's own separator text.
		if (getActivity().getIntent().getIntExtra(KEY_IPAYMENT_TYPE.getValue(), 1) == 2
				|| getActivity().getIntent().getIntExtra(KEY_IPAYMENT_TYPE.getValue(), 1) == 3) {
			((TextView) findViewById(R.id.sep_line1)).setText("-");
			((TextView) findViewById(R.id.sep_line2)).setText("/");

		}

		// The profile prompt is shown each time initFragment runs; OK fills the email field and
		// cancel leaves the form untouched.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(getString(R.string.alert_profile_information)).setMessage(getString(R.string.alert_use_profile_information))
				.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						useProfileInformation();
					}
				}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private void useProfileInformation() {
		// An empty stored profile skips parsing. A profile that fails to parse or has no "email"
		// key throws inside the try, is printed, and leaves the field as it was. Only the email is
		// copied.
		if (!Shared.getMyProfile(getActivity()).equals("")) {
			try {
				JSONObject jsMyProfile = new JSONObject(Shared.getMyProfile(getActivity()));
				((EditText) findViewById(R.id.edt_email)).setText(jsMyProfile.getString("email"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty: the request in onClick is handled by AQuery's own callback, not by these hooks.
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

		case R.id.btn_submit: {
			// Either a complete policy number or a payment number is required
			if (((EditText) findViewById(R.id.edt_policy_number_1)).getText().toString().equals("")
					|| ((EditText) findViewById(R.id.edt_policy_number_2)).getText().toString().equals("")
					|| ((EditText) findViewById(R.id.edt_policy_number_3)).getText().toString().equals("")) {
				// Reaching here means at least one policy part is blank. Submission stops only if
				// the payment number is blank too, so three filled policy parts let an empty
				// payment number through.
				if (((EditText) findViewById(R.id.edt_payment_number)).getText().toString().equals("")) {
					((EditText) findViewById(R.id.edt_policy_number_1)).requestFocus();
					Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_payment_number), Toast.LENGTH_LONG).show();

					// break leaves the switch, so no request is sent; the two email checks below
					// stop the same way.
					break;
				}
			}

			if (((EditText) findViewById(R.id.edt_email)).getText().toString().equals("")) {
				findViewById(R.id.edt_email).requestFocus();
				Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_email), Toast.LENGTH_LONG).show();

				break;
			}

			if (!Utils.isValidEmail(((EditText) findViewById(R.id.edt_email)).getText().toString())) {
				findViewById(R.id.edt_email).requestFocus();
				Toast.makeText(getActivity(), getString(R.string.alert_email_invalid), Toast.LENGTH_LONG).show();

				break;
			}

			HashMap<String, Object> hMap = new HashMap<String, Object>();
			// The payment number is always sent, uppercased, even when blank.
			hMap.put(KEY_IPAYMENT_INVOICE_NUMBER.getValue(), ((EditText) findViewById(R.id.edt_payment_number)).getText().toString().toUpperCase());

			// Same default of 1 as in initFragment. For type 1, parts "ab", "12", "cd" become
			// "AB-12-CD"; for types 2 and 3 they become "AB-12/CD". Any other type sends no policy
			// number, and blank parts still join, giving "--" or "-/".
			if (getActivity().getIntent().getIntExtra(KEY_IPAYMENT_TYPE.getValue(), 1) == 1) {
				hMap.put(KEY_IPAYMENT_INSURANCE_NUMBER.getValue(), ((EditText) findViewById(R.id.edt_policy_number_1)).getText().toString().toUpperCase() + "-"
						+ ((EditText) findViewById(R.id.edt_policy_number_2)).getText().toString().toUpperCase() + "-"
						+ ((EditText) findViewById(R.id.edt_policy_number_3)).getText().toString().toUpperCase());
			} else if (getActivity().getIntent().getIntExtra(KEY_IPAYMENT_TYPE.getValue(), 1) == 2
					|| getActivity().getIntent().getIntExtra(KEY_IPAYMENT_TYPE.getValue(), 1) == 3) {
				hMap.put(KEY_IPAYMENT_INSURANCE_NUMBER.getValue(), ((EditText) findViewById(R.id.edt_policy_number_1)).getText().toString().toUpperCase() + "-"
						+ ((EditText) findViewById(R.id.edt_policy_number_2)).getText().toString().toUpperCase() + "/"
						+ ((EditText) findViewById(R.id.edt_policy_number_3)).getText().toString().toUpperCase());
			}

			// Opened before the request so the callback can close it; dismissProgressDialog runs
			// there before the detached check.
			showProgressDialog(getString(R.string.alert_loading), getString(R.string.alert_please_wait));

			AQuery aq = new AQuery(getActivity());
			// hMap goes out as the request parameters, and JSONArray.class makes AQuery hand the
			// reply to the callback as a parsed array.
			aq.ajax(URLS.URL_IPAYMENT.getValue(), hMap, JSONArray.class, new AjaxCallback<JSONArray>() {

				@Override
				public void callback(String url, JSONArray object, AjaxStatus status) {
					dismissProgressDialog();
					// A screen turned while the request ran has left its activity, so there is nothing
					// to open the next screen or show the dialog from.
					if (!isAdded()) {
						return;
					}
					// A null result and an empty array both count as no match and lead to the
					// invalid-number dialog; when several objects come back, only the first is
					// used.
					if (object != null && object.length() > 0) {

						try {
							JSONObject jsPayment = object.getJSONObject(0);

							Intent intent = new Intent(getActivity(), IPaymentSubmitActivity.class);
							// INSURED_NAME is required here. If it is missing, no screen opens and
							// the user is told the lookup failed. The other fields fall back to "".
							intent.putExtra(KEY_IPAYMENT_INSURANCE_NAME.getValue(), jsPayment.getString("INSURED_NAME"));
							intent.putExtra(KEY_IPAYMENT_INVOICE_NUMBER.getValue(), jsPayment.has("INVOICE_NO") ? jsPayment.getString("INVOICE_NO") : "");
							intent.putExtra(KEY_IPAYMENT_INSURANCE_NUMBER.getValue(), jsPayment.has("POLICY_NO") ? jsPayment.getString("POLICY_NO") : "");
							intent.putExtra(KEY_IPAYMENT_CAR_LICENSE.getValue(), jsPayment.has("CAR_LICENSE") ? jsPayment.getString("CAR_LICENSE") : "");
							intent.putExtra(KEY_IPAYMENT_PREMIUM.getValue(), jsPayment.has("PREMIUM") ? jsPayment.getString("PREMIUM") : "");
							// The email is read from the field when the reply arrives, so an edit
							// made while the request ran is what gets passed on.
							intent.putExtra(KEY_EMAIL1.getValue(), ((EditText) findViewById(R.id.edt_email)).getText().toString());

							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
							// Any JSON error while building the intent ends here, so no screen
							// opens and the connection-timeout text is shown.
							Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
						}

					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle(getString(R.string.alert_payment_number_invalid_title)).setMessage(getString(R.string.alert_payment_number_invalid))
								.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
					// Runs after this fragment's handling on every path but the detached one (it
					// does nothing).
					super.callback(url, object, status);
				}
			});
			break;
		}

		}
	}

}
