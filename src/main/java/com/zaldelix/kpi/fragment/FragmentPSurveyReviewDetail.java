/*
 * Shows a read-only summary of a survey claim and, when the confirm button is pressed, saves a
 * picture of the whole screen as a JPEG and registers it in the device's image gallery. initialize
 * keeps the hosting activity's intent extras. initFragment reads the claim JSON from those extras
 * under the PSURVEY_INFO key and fills the labels, together with the current date in Buddhist-era
 * form and the time. The confirm click leads to takeScreenshot, which then calls
 * addImageToGallery. The network callbacks do nothing here.
 */
package com.zaldelix.kpi.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPSurveyReviewDetail extends AdvanceFragment implements View.OnClickListener{
	private final static String TAG = "FragmentPSurveySpecify";
	private Bundle bundle;
	private HashMap<String, String> hFilePath;
	private int index ;
	private File pictureFile;
	
	@Override
	public void initialize(Bundle savedInstanceState) {
		// initFragment reads this field inside its try block, so a missing extras bundle ends in
		// the catch and leaves every label empty.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_psurvey_review_detail, null);
	}

	@Override
	protected void initFragment() {
		//กรอกวันเดือนปีเป็นพศ.
		SimpleDateFormat dayMonthFormat =new SimpleDateFormat("dd/MM/");
		// The leading space is part of the pattern, so the time label starts with a space, for
		// example " 14:05".
		SimpleDateFormat timeFormat =new SimpleDateFormat(" HH:mm");
		SimpleDateFormat yearFormat =new SimpleDateFormat("yyyy");
		// The year is formatted on its own so 543 can be added to give the Buddhist-era year.
		// dayMonthFormat ends in a slash, so appending it yields dd/MM/ followed by that year.
		int year = Integer.parseInt(yearFormat.format(Calendar.getInstance().getTime()));
		year +=543;
		
		// Each label starts empty so the views below can still be filled when parsing stops early:
		// the outer catch swallows the error, and any field not yet reached stays empty.
		String date_label="", time_label="", name_label="" ,car_number_label="",phone_label="", email_label="", num_claim_doc="", car_property="" , ref_id="";
		
		try {
			// A missing extra or malformed JSON throws here, before the date and time are built,
			// so in that case even the date and time labels stay empty.
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));
			date_label =dayMonthFormat.format(Calendar.getInstance().getTime()) + year;
			time_label = timeFormat.format(Calendar.getInstance().getTime());
			name_label = jsClaimInfo.getString("firstname")+" "+jsClaimInfo.getString("lastname");
			car_number_label = jsClaimInfo.getString("numbercar");
			phone_label = jsClaimInfo.getString("numberphone");
			email_label = jsClaimInfo.getString("email");
			// Only num_claim_doc is optional: when the key is absent its own catch sets "0" and
			// parsing goes on, while any other missing key stops the rest.
			try { num_claim_doc = jsClaimInfo.getString("num_claim_doc"); }
			catch (JSONException e){ num_claim_doc = "0"; }
			ref_id = jsClaimInfo.getString("ref_id");
			// A car_property_num of 0 picks the label for a car in fine condition; any other
			// number, such as 1 or 2, picks the crash label. getInt also accepts a numeric string.
			if(jsClaimInfo.getInt("car_property_num")==0){
				car_property = getString(R.string.label_psurvey_car_fine);
			}else{
				car_property = getString(R.string.label_psurvey_car_crash);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		((TextView)findViewById(R.id.label_date)).setText(date_label);
		((TextView)findViewById(R.id.label_time)).setText(time_label);
		((TextView)findViewById(R.id.label_name)).setText(name_label);
		((TextView)findViewById(R.id.label_car_number)).setText(car_number_label);
		((TextView)findViewById(R.id.label_phone)).setText(phone_label);
		((TextView)findViewById(R.id.label_car_property)).setText(car_property);
		((TextView)findViewById(R.id.label_number_claim_doc)).setText(num_claim_doc);
		((TextView)findViewById(R.id.label_email)).setText(email_label);
		((TextView)findViewById(R.id.label_reference_id)).setText(ref_id);
		
		
		// Only the confirm button gets a listener; onClick routes it to takeScreenshot.
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}
	
	private void takeScreenshot() {
	    // The timestamp has one-second resolution, so two captures within the same second map to
	    // the same path and the later one overwrites the earlier.
	    String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH_mm_ss").format(new Date());
	    String imageFileName = timeStamp+"_screenshot";
        FileOutputStream outputStream = null;
        try {
        	// FileOutputStream does not create directories, so the photo folder must already
        	// exist. Otherwise the open throws and is reported below.
        	String mPath = Utils.KPI_MAIN_PATH+"/photo/" + imageFileName + ".jpg";
        	// The decor view's root covers the whole window, so the picture holds the activity's
        	// full screen, not just this fragment's layout. If layout_btn_save is not found in
        	// that window, the null leads to the catch.
        	View rootView = getActivity().getWindow().getDecorView().getRootView();
        	LinearLayout ly_btn_save = (LinearLayout) rootView.findViewById(R.id.layout_btn_save);
        	// The save-button row is hidden before the drawing cache is built, so it does not
        	// appear in the saved image.
        	ly_btn_save.setVisibility(View.INVISIBLE);
        	rootView.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the copy stays valid after the cache is turned off
            // on the next line.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            // Visibility is restored before any file I/O; a failed capture restores it in the catch.
            ly_btn_save.setVisibility(View.VISIBLE);
            File imageFile = new File(mPath);
            outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // 100 is the top of the 0 to 100 quality range that compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // The success toast is shown before the gallery insert, so if that insert throws, the
            // catch also shows the error toast.
            Toast.makeText(getActivity(), getString(R.string.label_psurvey_capture_complete), Toast.LENGTH_LONG).show();
            //add pic to gallery
            addImageToGallery(mPath, getActivity());
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM: the buttons are shown again
            // and the user is told the screen is not saved.
            e.printStackTrace();
            findViewById(R.id.layout_btn_save).setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Error, Can't save the screen", Toast.LENGTH_LONG).show();
        } finally {
            try {
                // The null check covers a stream that was never opened because the failure came
                // earlier.
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_confirm:
			takeScreenshot();
			break;
		}
	}
	
	/**
	 * Inserts a row into the external images table that points at the file by its path, with the
	 * current time as the date taken and a JPEG MIME type. Only that row is written; the file
	 * itself is not copied. Being static, it needs just a Context, which takeScreenshot passes
	 * from the hosting activity.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {

	    ContentValues values = new ContentValues();

	    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    values.put(MediaStore.MediaColumns.DATA, filePath);

	    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	}
}
