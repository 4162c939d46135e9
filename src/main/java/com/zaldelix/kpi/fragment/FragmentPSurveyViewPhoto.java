/*
 * Shows a stored survey photo and lets the user either go back or ask for it to be taken again.
 * initFragment reads the photo's slot index and file name from the activity's intent extras, loads
 * the image from the app's photo folder and wires two buttons. onClick then finishes the activity,
 * returning the index only when a retake is asked for.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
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

public class FragmentPSurveyViewPhoto extends AdvanceFragment implements View.OnClickListener{
	private final static String TAG = "FragmentPSurveyViewPhoto";
	private Bundle bundle;
	private HashMap<String, String> hFilePath;
	private int index ;
	private File pictureFile;
	@Override
	public void initialize(Bundle savedInstanceState) {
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

		return inflater.inflate(R.layout.fragment_psurvey_view_photo, null);
	}

	@Override
	protected void initFragment() {
		// getInt yields 0 when "index" is missing, so a caller that omits it is treated as slot 0.
		index = bundle.getInt("index");
		String fileName = bundle.getString("img_path");
		// img_path is a bare file name joined under the photo folder; for example "a.jpg" becomes
		// KPI_MAIN_PATH/photo/a.jpg.
		String absolute_path = Utils.KPI_MAIN_PATH+"/photo/"+fileName;
 		// A missing or unreadable file gives a null bitmap, which just leaves the image view empty
 		// without throwing.
 		Bitmap bitmap = BitmapFactory.decodeFile(absolute_path);
		Matrix matrix = new Matrix();
        matrix.postRotate(89.99f);
        ImageView photoView =((ImageView) findViewById(R.id.image_view_psruvey));
        photoView.setImageBitmap(bitmap);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_capture_again).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			// Finishing without setResult leaves the result as RESULT_CANCELED with no data.
			getActivity().finish();
			break;
		case R.id.btn_capture_again:
			Intent resultIntent = new Intent();
			resultIntent.putExtra("index",index);
			// The index comes back under "index" with REQUEST_VIEW_PICTURE_PSURVEY as the result
			// code, which lets the caller tell a retake apart from a plain back.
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
