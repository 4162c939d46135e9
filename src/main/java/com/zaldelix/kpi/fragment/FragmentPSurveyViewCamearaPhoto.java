/*
 * Shows a photo whose path comes in the hosting activity's intent extras and lets the user either
 * accept it or go back to take another. initialize keeps the extras, and initFragment decodes the
 * file into the preview and wires the two buttons. onClick then ends the activity with a result
 * for the caller: RESULT_CANCELED for a retake, or Utils.REQUEST_VIEW_PICTURE_PSURVEY with a
 * "result" extra to accept.
 */
package com.zaldelix.kpi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPSurveyViewCamearaPhoto extends AdvanceFragment implements View.OnClickListener{
	private final static String TAG = "FragmentPSurveyViewCameraPhoto";
	private Bundle bundle;
	private HashMap<String, String> hFilePath;
	private int index ;
	private File pictureFile;
	
	@Override
	public void initialize(Bundle savedInstanceState) {
		// The extras are read from the activity's intent, so the caller must set "pathPic" on the
		// intent that starts this screen.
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
		
		return inflater.inflate(R.layout.fragment_psurvey_view_camera_photo, null);
	}

	@Override
	protected void initFragment() {
		// "pathPic" is decoded exactly as given, so the caller must pass a path that resolves on
		// its own.
		String fileName = bundle.getString("pathPic");
		Log.d("viewCamera:", ""+fileName);
		String photoPath = Utils.KPI_MAIN_PATH+"/photo/"+fileName;
		// decodeFile returns null when the file cannot be read or decoded, and the getWidth call
		// below then throws, so the path must point to a readable image.
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		Matrix matrix = new Matrix();
        matrix.postRotate(89.99f);
        ImageView photoView =((ImageView) findViewById(R.id.image_preview));
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        photoView.setImageBitmap(bitmap);
		
		findViewById(R.id.btn_use_photo).setOnClickListener(this);
		findViewById(R.id.btn_capture_again).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_capture_again:
			Intent resultIntent_again = new Intent();
			// An empty intent with RESULT_CANCELED tells the caller this photo was rejected;
			// finish then returns to it.
			getActivity().setResult(Activity.RESULT_CANCELED, resultIntent_again);
			getActivity().finish();
			break;
		case R.id.btn_use_photo:
			Intent resultIntent = new Intent();
			// The slot travels under the "result" key, not under "index" as in
			// FragmentPSurveyViewPhoto, so the caller must read the key that matches the screen it
			// started.
			resultIntent.putExtra("result", index);
			Log.d("FragmentPSurvey", "use this photo index:"+index);
			// A request constant is used as the result code, so the caller compares resultCode
			// against it rather than against RESULT_OK.
			getActivity().setResult(Utils.REQUEST_VIEW_PICTURE_PSURVEY, resultIntent);
			getActivity().finish();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	}
}
