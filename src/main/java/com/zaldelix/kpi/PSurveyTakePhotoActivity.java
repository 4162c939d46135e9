/*
 * Has no layout of its own and goes straight into a capture loop. takePicture makes the target
 * file from the "email" and "index" extras and starts the camera writing into it. onActivityResult
 * sends a good capture to the preview screen and, depending on the preview's answer, either hands
 * the file name back to the caller or starts the camera again.
 */
package com.zaldelix.kpi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zaldelix.kpi.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Takes the survey photo of slot "index" with the device camera, shows it in
 * PSurveyViewCameraPhotoActivity, and on "use" finishes with result 100 and "img_name"; on
 * "capture again" takes it again.
 */
public class PSurveyTakePhotoActivity extends Activity {

	/**
	 * Reassigned by each takePicture call, so the preview path and the returned name always refer
	 * to the latest capture.
	 */
	private File pictureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		takePicture();
	}

	private void takePicture() {
		try {
			pictureFile = Utils.createImageFilePSurvey(getIntent().getStringExtra("email"),
					getIntent().getIntExtra("index", 0));
		} catch (IOException e) {
			e.printStackTrace();
			// Without a file the camera has nowhere to write, so the screen closes without setting
			// a result.
			finish();
			return;
		}
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image into pictureFile rather than returning a thumbnail in
		// the result intent, which is why the result data is never read.
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
		startActivityForResult(takePictureIntent, Utils.REQUEST_IMAGE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Utils.REQUEST_IMAGE_CAPTURE) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, PSurveyViewCameraPhotoActivity.class);
				intent.putExtra("pathPic", pictureFile.getAbsolutePath());
				startActivityForResult(intent, Utils.REQUEST_VIEW_PICTURE_PSURVEY);
			} else {
				// A cancelled or failed capture closes this screen without setting a result, so
				// the caller receives no image name.
				finish();
			}
		} else if (requestCode == Utils.REQUEST_VIEW_PICTURE_PSURVEY) {
			// The preview signals "use" by returning its own request code as the result code. Any
			// other result, including Back, leads to a retake into a freshly created file.
			if (resultCode == Utils.REQUEST_VIEW_PICTURE_PSURVEY) {
				setResult(Utils.REQUEST_CAPTURE_PSURVEY, new Intent().putExtra("img_name", pictureFile.getName()));
				finish();
			} else {
				takePicture();
			}
		}
	}
}
