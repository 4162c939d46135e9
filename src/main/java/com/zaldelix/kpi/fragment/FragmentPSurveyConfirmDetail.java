/*
 * Shows a confirmation summary of a survey passed in as a JSON string in the activity's extras,
 * and on confirm sends it to the server through a fixed chain of requests. initFragment queues the
 * survey images and any claim-document images as files; onClick uploads the first, and each
 * successful upload reply in onConnectionComplete sends the next. The reply to the last upload
 * triggers the survey post, whose reply saves the profile locally and posts an access record, and
 * that reply opens the review screen. Any failure goes through setConnectError, which aborts the
 * survey post if one was made and refills the upload queue from its backup, so a new confirm
 * starts over.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.zaldelix.kpi.MainApplication;
import com.zaldelix.kpi.PSurveyReviewDetailActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.database.DBprofile;
import com.zaldelix.kpi.utils.ConnectivityReceiver;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPSurveyConfirmDetail extends AdvanceFragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
	private static final String TAG = "FragmentPSurveyConfirm";
	private int index;
	/**
	 * Files still to be uploaded, in send order; the head is removed just before each upload
	 * request goes out, so the size is already zero while the last file is in flight.
	 */
	private Vector<File> vFilePath;
	/**
	 * Every file queued by upload_pic. It never shrinks, so setConnectError can rebuild vFilePath
	 * from a clone of it.
	 */
	private Vector<File> vFilePathBackUp;
	private HashMap<String, String> hFilePath;
	/**
	 * The ref_id returned by a successful survey post; it is copied into the saved profile and
	 * into jsPsurveySharedinfo.
	 */
	private String reference_id = "";
	AQuery mAquery;
	private DBprofile db;
	/**
	 * Callback of the survey post, kept so setConnectError can abort it; it stays null until the
	 * last upload has succeeded.
	 */
	private AjaxCallback<String> mCallbackSavePSurvey;

	/**
	 * The activity's extras. Each method that needs the survey JSON parses it afresh from the
	 * KEY_PSURVEY_INFO string.
	 */
	private Bundle bundle;

	/**
	 * The survey JSON with ref_id added. It is stored when the survey reply arrives and read when
	 * the access-save reply opens the review screen.
	 */
	JSONObject jsPsurveySharedinfo;

	@Override
	public void initialize(Bundle savedInstanceState) {
		bundle = getActivity().getIntent().getExtras();
		vFilePath = new Vector<File>();
		vFilePathBackUp = new Vector<File>();
		db = new DBprofile(getActivity());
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

		Log.e(TAG, "url:" + url + ", return from call ajax:" + str_result + "|" + vFilePath.size());
		// The upload chain ends here: once the last queued file has gone, that final upload
		// response reaches this branch and falls into the last else, which checks it and posts the
		// survey. The survey response and the access-save response also arrive with an empty queue.
		if (vFilePath.size() == 0) {
			if (url.equals(URLS.URL_PSURVEY.getValue())) {
				Log.e("URL_PSURVEY", "URL_PSURVEY++++++++");

				// A reply that is not {"result":true,"ref_id":...} is a failed post: nothing is
				// saved, and the next confirm sends every file and the survey again.
				try {
					JSONObject jsReply = new JSONObject(str_result);
					if (!jsReply.getBoolean("result")) {
						setConnectError();
						return;
					}
					reference_id = jsReply.getString("ref_id");
				} catch (JSONException e) {
					e.printStackTrace();
					setConnectError();
					return;
				}

				try {
					// The profile bundle keys differ from the survey JSON keys; for example
					// firstname comes from firstname_db, phone_number from numberphone and
					// province_position from province_id.
					JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));
					jsClaimInfo.put("ref_id", reference_id);

					Bundle savePsurveyProfile = new Bundle();
					savePsurveyProfile.putInt("titlename", jsClaimInfo.getInt("titlename"));
					savePsurveyProfile.putString("firstname", jsClaimInfo.getString("firstname_db"));
					savePsurveyProfile.putString("lastname", jsClaimInfo.getString("lastname"));
					savePsurveyProfile.putString("phone_number", jsClaimInfo.getString("numberphone"));
					savePsurveyProfile.putString("email", jsClaimInfo.getString("email"));
					savePsurveyProfile.putString("car_id", jsClaimInfo.getString("numbercar"));
					savePsurveyProfile.putString("ref_id", reference_id);
					savePsurveyProfile.putInt("province_position", jsClaimInfo.getInt("province_id"));
					if (!jsClaimInfo.isNull("num_claim_doc")) {
						int num_claim_doc = jsClaimInfo.getInt("num_claim_doc");
						savePsurveyProfile.putInt("num_claim_doc", num_claim_doc);

						if (num_claim_doc > 0) {
							// Claim images are stored under zero-padded keys, so image_claim3
							// becomes image_claim03. A missing image is stored as an empty string,
							// so all six keys exist whenever num_claim_doc is positive.
							for (int i = 1; i <= 6; i++) {
								if (!jsClaimInfo.isNull("image_claim" + i)) {
									savePsurveyProfile.putString("image_claim0" + i, jsClaimInfo.getString("image_claim" + i));
								} else {
									savePsurveyProfile.putString("image_claim0" + i, "");
								}
							}
						}
					} else {
						// An absent or null num_claim_doc is saved as 0, and then no image_claim0
						// keys are written.
						savePsurveyProfile.putInt("num_claim_doc", 0);
					}

					savePsurveyProfile.putString("image_p01", jsClaimInfo.getString("image1"));
					savePsurveyProfile.putString("image_p02", jsClaimInfo.getString("image2"));
					savePsurveyProfile.putString("image_p03", jsClaimInfo.getString("image3"));
					savePsurveyProfile.putString("image_p04", jsClaimInfo.getString("image4"));
					savePsurveyProfile.putString("is_car_damage", jsClaimInfo.getString("car_property_num"));

					db.insertPsurveyProfile(savePsurveyProfile);

					// Both branches insert the image record; the first also marks the profile
					// state, and only does so when that state was empty.
					if (Shared.getPSurveyProfileState(getActivity()).equals("")) {
						Shared.commitPSurveyProfileState(getActivity(), "true");
						try {
							Log.d("PSurveyConfirmDetail", "detail:" + jsClaimInfo.toString());
							db.insertPsurveyProfileImage(jsClaimInfo);
						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
							Toast.makeText(getActivity(), "Error, Can't insert to database", Toast.LENGTH_LONG).show();
						}
					} else {
						try {
							db.insertPsurveyProfileImage(jsClaimInfo);
						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
							Toast.makeText(getActivity(), "Error, Can't insert to database", Toast.LENGTH_LONG).show();
						}
					}

					Toast.makeText(getActivity(), getString(R.string.alert_transmission_complete), Toast.LENGTH_LONG).show();

					// Kept for the access-save reply, which needs the survey data together with
					// its ref_id.
					jsPsurveySharedinfo = jsClaimInfo;

					HashMap<String, Object> hMap = new HashMap<String, Object>();
					hMap.put("type", "psurvey");
					hMap.put("licensePlate", jsClaimInfo.getString("numbercar"));
					hMap.put("provinceId", jsClaimInfo.getString("province_id"));
					hMap.put("accessType", 2);
					// This request uses a fresh AQuery and a callback that is not stored, so
					// setConnectError cannot abort it.
					new AQuery(getActivity()).ajax(URLS.URL_SAVE_ACCESS_PSURVEY.getValue(), hMap, String.class, getCallBackString());

					Toast.makeText(getActivity(), getString(R.string.alert_transmission_complete), Toast.LENGTH_LONG).show();
					((FragmentMainMenu) getAdvanceFragmentActivity().findFragmentById(R.id.fragment_menu)).performMenuAction(2);

				} catch (Exception e) {
					// The survey is on the server but its profile could not be saved here.
					e.printStackTrace();
					dismissProgressDialog();
					Toast.makeText(getActivity(), "Error, Can't insert to database", Toast.LENGTH_LONG).show();
				}
			} else if (url.equals(URLS.URL_SAVE_ACCESS_PSURVEY.getValue())) {
				// The progress dialog shown at confirm ends here. When result is false or the
				// reply is not JSON, no review screen opens.
				dismissProgressDialog();
				Log.d("psurvey confirm", "result:" + str_result);
				try {
					JSONObject jsReturn = new JSONObject(str_result);
					if (jsReturn.getBoolean("result")) {

						Intent intent = new Intent(getActivity(), PSurveyReviewDetailActivity.class);
						intent.putExtra(BUNDLE_KEY.KEY_PSURVEY_INFO.getValue(), jsPsurveySharedinfo.toString());

						getActivity().startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				try {
					// The last upload's reply is checked like the earlier ones: a failed upload
					// stops the send before the survey is posted.
					if (!new JSONObject(str_result).getBoolean("result")) {
						setConnectError();
						return;
					}

					// Survey fields are renamed for the server; for example numbercar is sent as
					// license_plate and image1 as image_survey1.
					JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));
					HashMap<String, Object> hMap = new HashMap<String, Object>();
					hMap.put("firstname", jsClaimInfo.getString("firstname"));
					hMap.put("lastname", jsClaimInfo.getString("lastname"));
					hMap.put("license_plate", jsClaimInfo.getString("numbercar"));
					hMap.put("province_id", jsClaimInfo.getString("province_id"));
					hMap.put("is_car_damage", jsClaimInfo.getString("car_property_num"));
					hMap.put("phone", jsClaimInfo.getString("numberphone"));
					hMap.put("email", jsClaimInfo.getString("email"));
					hMap.put("image_survey1", jsClaimInfo.getString("image1"));
					hMap.put("image_survey2", jsClaimInfo.getString("image2"));
					hMap.put("image_survey3", jsClaimInfo.getString("image3"));
					hMap.put("image_survey4", jsClaimInfo.getString("image4"));
					hMap.put("lang", Shared.getLang(getActivity()));

					try {
						// Only claim images with a non-empty name are sent. With num_claim_doc 2
						// and only image_claim1 and image_claim4 set, just those two keys are
						// added.
						if (!jsClaimInfo.isNull("num_claim_doc") && jsClaimInfo.getInt("num_claim_doc") > 0) {
							for (int i = 1; i <= 6; i++) {
								if (!jsClaimInfo.isNull("image_claim" + i) && !jsClaimInfo.getString("image_claim" + i).equals("")) {
									hMap.put("image_claim" + i, jsClaimInfo.getString("image_claim" + i));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						setConnectError();
					}

					if (ConnectivityReceiver.isConnected()) {

						// Stored before the request is made, so a connectivity loss or request
						// error during the post can abort it.
						mCallbackSavePSurvey = getCallBackString();
						mAquery.ajax(URLS.URL_PSURVEY.getValue(), hMap, String.class, mCallbackSavePSurvey);
					} else {
						setConnectError();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					setConnectError();
				}
			}
		}

		// Upload replies that arrive while files remain queued are handled here. The survey and
		// access-save replies also fall through to this block but match neither condition.
		try {
			if (url.equals(URLS.URL_UPLOAD_IMG_TEST.getValue())) {
				if (vFilePath.size() > 0) {
					JSONObject mainObject = new JSONObject(str_result);

					boolean isSuccess = mainObject.getBoolean("result");
					// The reply must carry a name field; without it getString throws, and the
					// catch below reports a connection error.
					mainObject.getString("name");

					if (isSuccess) {
						HashMap<String, Object> hMap = new HashMap<String, Object>();
						// The next file leaves the queue before its request goes out, so when the
						// last file is sent the queue is empty and its reply takes the branch
						// above.
						hMap.put("uploadedfile", vFilePath.get(0));
						vFilePath.remove(0);
						mAquery.ajax(URLS.URL_UPLOAD_IMG_TEST.getValue(), hMap, String.class, getCallBackString());
					} else {
						setConnectError();
					}
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			setConnectError();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this screen for connectivity changes only while it is resumed.
		MainApplication.getInstance().setConnectivityListener(this);
	}

	@Override
	public void onPause() {
		// Cleared again when the screen leaves, so a later loss of connectivity does not report an
		// error from this screen (or reach it once it is gone); onResume registers it anew.
		MainApplication.getInstance().setConnectivityListener(null);
		super.onPause();
	}

	@Override
	public void onConnectionError(String url, int errorCode, String str_errorlog) {
		Log.e(TAG, "url:" + url + ", str_errorlog:" + str_errorlog + " ,errorCode:" + errorCode);
		// A failed request at any stage resets the queue, so a new confirm uploads every file
		// again.
		setConnectError();
	}

	private void setConnectError() {
		// mCallbackSavePSurvey is set only once the survey post is made, so during the upload
		// stage there is nothing to abort.
		if (mCallbackSavePSurvey != null) {
			mCallbackSavePSurvey.abort();
		}
		dismissProgressDialog();
		Toast.makeText(getActivity(), "Error, please check your internet connection", Toast.LENGTH_SHORT).show();
		// A clone, so later removals from vFilePath do not shrink the backup. With four photos and
		// one claim image queued, a failure after two uploads restores all five.
		vFilePath = (Vector<File>) vFilePathBackUp.clone();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_psurvey_confirm_detail, null);
	}

	@Override
	protected void initFragment() {
		mAquery = new AQuery(getActivity());
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd/MM/");
		SimpleDateFormat timeFormat = new SimpleDateFormat(" HH:mm");
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

		int year = Integer.parseInt(yearFormat.format(Calendar.getInstance().getTime()));
		// The printed year is the formatted four-digit year plus 543, appended after the dd/MM/
		// part.
		year = year + 543;

		String date_label = "";
		String time_label = "";
		String name_label = "";
		String car_number_label = "";
		String phone_label = "";
		String email_label = "";
		String num_claim_doc = "";
		String car_property = "";
		// If the extras do not parse or a field is missing, the labels not yet filled keep their
		// empty defaults.
		try {
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));

			date_label = dayMonthFormat.format(Calendar.getInstance().getTime()) + year;
			time_label = timeFormat.format(Calendar.getInstance().getTime());
			name_label = jsClaimInfo.getString("firstname") + " " + jsClaimInfo.getString("lastname");
			car_number_label = jsClaimInfo.getString("numbercar");
			phone_label = jsClaimInfo.getString("numberphone");
			email_label = jsClaimInfo.getString("email");

			if (jsClaimInfo.isNull("num_claim_doc")) {
				num_claim_doc = "0";
			} else {
				num_claim_doc = "" + jsClaimInfo.getInt("num_claim_doc");
			}

			// A car_property_num of 0 shows the fine label; any other value shows the crash label.
			if (jsClaimInfo.getInt("car_property_num") == 0) {
				car_property = getString(R.string.label_psurvey_car_fine);
			} else {
				car_property = getString(R.string.label_psurvey_car_crash);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.label_date)).setText(date_label);
		((TextView) findViewById(R.id.label_time)).setText(time_label);
		((TextView) findViewById(R.id.label_name)).setText(name_label);
		((TextView) findViewById(R.id.label_car_number)).setText(car_number_label);
		((TextView) findViewById(R.id.label_phone)).setText(phone_label);
		((TextView) findViewById(R.id.label_car_property)).setText(car_property);
		((TextView) findViewById(R.id.label_number_claim_doc)).setText(num_claim_doc);
		((TextView) findViewById(R.id.label_email)).setText(email_label);

		// The four survey images are queued first, so they upload before any claim document. A
		// missing image key stops the queueing of the images after it in this block.
		try {
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));
			upload_pic(jsClaimInfo.getString("image1"));
			upload_pic(jsClaimInfo.getString("image2"));
			upload_pic(jsClaimInfo.getString("image3"));
			upload_pic(jsClaimInfo.getString("image4"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// queue claim document images for upload
		try {
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));

			if (!jsClaimInfo.isNull("num_claim_doc") && jsClaimInfo.getInt("num_claim_doc") > 0) {
				for (int i = 1; i <= 6; i++) {
					if (!jsClaimInfo.isNull("image_claim" + i) && !jsClaimInfo.getString("image_claim" + i).equals("")) {
						upload_pic(jsClaimInfo.getString("image_claim" + i));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void upload_pic(String fileName) {
		// Only a path under the photo folder is built; whether the file exists is not checked
		// here.
		File pictureFile_use = new File(Utils.KPI_MAIN_PATH + "/photo/" + fileName);

		// Both queues get the same file, so the backup always matches the full send order.
		vFilePath.add(pictureFile_use);
		vFilePathBackUp.add(pictureFile_use);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			getActivity().finish();
			break;

		case R.id.btn_confirm:
			try {
				// With an empty queue, get(0) throws and the catch logs it, so no request is sent
				// and no dialog is shown.
				if (ConnectivityReceiver.isConnected()) {
					HashMap<String, Object> hMap = new HashMap<String, Object>();
					hMap.put("uploadedfile", vFilePath.get(0));
					vFilePath.remove(0);
					mAquery.ajax(URLS.URL_UPLOAD_IMG_TEST.getValue(), hMap, String.class, getCallBackString());
					// The dialog is dismissed by setConnectError, by the access-save reply, or
					// when the local profile save fails.
					showProgressDialog(getString(R.string.alert_loading), getString(R.string.alert_please_wait));
				} else {
					Toast.makeText(getActivity(), "Error, please check your internet connection", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Losing the connection while this screen is registered shows the error toast and resets
        // the queue, even when nothing is being sent.
        if (!isConnected) {
            setConnectError();
        }
    }

}
