/*
 * Runs the four-photo step of a survey flow, where each slot "1" to "4" holds its photo's file
 * name in hFilePath and "" means empty. initialize reads the survey JSON from the activity's
 * intent extras, and initFragment relies on the mode and bundle it sets. In "edit" mode,
 * initFragment fills the slots through setImageFromDb from disk or DBprofile. A capture goes from
 * actionCamera to PSurveyTakePhotoActivity, and onActivityResult downscales and rewrites the
 * returned file, shows a thumbnail and fills the slot. Clearing empties a slot and
 * validateNextButton restyles submit after each change, while submit copies the four names into
 * the JSON for PSurveySpecifyActivity.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PSURVEY_INFO;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaldelix.kpi.PSurveySpecifyActivity;
import com.zaldelix.kpi.PSurveyTakePhotoActivity;
import com.zaldelix.kpi.PSurveyViewPhotoActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.database.DBprofile;
import com.zaldelix.kpi.utils.ScalingUtilities;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPSurveyPhoto extends AdvanceFragment implements OnClickListener{
	private static final String TAG = "FragmentPSurveyPhoto";
	
	/**
	 * Intent extras of the hosting activity; its KEY_PSURVEY_INFO entry is a JSON string that is
	 * parsed again each time it is needed, so the bundle itself is never changed here.
	 */
	private Bundle bundle;
	private String appLanguageCode;
	private DBprofile dbProfile;
	/**
	 * Taken from the survey JSON's "mode"; only "edit" makes initFragment load saved photos, and
	 * it stays "" when the JSON cannot be parsed.
	 */
	private String mode = "";
	private int init_flag = 0;
	/**
	 * Maps slot "1"–"4" to a bare file name inside Utils.KPI_MAIN_PATH/photo, with "" marking an
	 * empty slot. All four keys are put in initialize and no code here removes them, which the
	 * get(...).equals("") checks elsewhere depend on.
	 */
	private HashMap<String,String> hFilePath;
	/**
	 * File of the latest capture; actionCamera sets it before opening the camera and
	 * onActivityResult replaces it with the file named by the returned "img_name".
	 */
	private File pictureFile;
	
	/**
	 * Frames behind the four thumbnails, set in onCreateView; their background switches between
	 * bg_camera for an empty slot and bg_camera_full for a filled one.
	 */
	FrameLayout frame_iv1;
	FrameLayout frame_iv2;
	FrameLayout frame_iv3;
	FrameLayout frame_iv4;
	
	@Override
	public void initialize(Bundle savedInstanceState) {
		bundle = getActivity().getIntent().getExtras();
		dbProfile = new DBprofile(getActivity());
		// Seeding every slot with "" lets validateNextButton, onClick and submit compare against
		// "" without null checks.
		hFilePath = new HashMap<String, String>();
		hFilePath.put("1","");
		hFilePath.put("2","");
		hFilePath.put("3","");
		hFilePath.put("4","");
		
		// Only a JSONException is caught here, so a malformed JSON or a missing "mode" key leaves
		// mode as "".
		try {
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(KEY_PSURVEY_INFO
					.getValue()));
			mode = jsClaimInfo.getString("mode");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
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

		View rootView = inflater.inflate(R.layout.fragment_psurvey_photo, null);
		
		// Kept as fields because clearPicture, setImageFromDb and onActivityResult change these
		// frames' backgrounds.
		frame_iv1 = (FrameLayout)rootView.findViewById(R.id.frame_iv1);
		frame_iv2 = (FrameLayout)rootView.findViewById(R.id.frame_iv2);
		frame_iv3 = (FrameLayout)rootView.findViewById(R.id.frame_iv3);
		frame_iv4 = (FrameLayout)rootView.findViewById(R.id.frame_iv4);
		
		return rootView;
	}
	
	@Override
	protected void initFragment() {

		//Get Language
		if(Shared.getLang(getActivity()).equals("")) {
			if((!Locale.getDefault().getLanguage().equals("en")) && (!Locale.getDefault().getLanguage().equals("th")))
				appLanguageCode = "en";
			else appLanguageCode = Locale.getDefault().getLanguage();
		}else{
			appLanguageCode = Shared.getLang(getActivity());
		}
			
		// The photo hint is hidden for English only.
		if(appLanguageCode.equals("en")) {
			findViewById(R.id.tvHintPhoto).setVisibility(View.GONE);
		}
		
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.iv_claim1).setOnClickListener(this);
		findViewById(R.id.iv_claim2).setOnClickListener(this);
		findViewById(R.id.iv_claim3).setOnClickListener(this);
		findViewById(R.id.iv_claim4).setOnClickListener(this);
		
		findViewById(R.id.btn_close_1).setOnClickListener(this);
		findViewById(R.id.btn_close_2).setOnClickListener(this);
		findViewById(R.id.btn_close_3).setOnClickListener(this);
		findViewById(R.id.btn_close_4).setOnClickListener(this);
		
		// In edit mode the slots are filled from saved photos. Otherwise the thumbnails are
		// fit-centred and submit is greyed, though validateNextButton below then replaces that
		// background with btn_send_disable because every slot is still empty.
		if(mode.equals("edit")) {
			setImageFromDb();
		}else {
			((ImageView)findViewById(R.id.iv_claim1)).setScaleType(ScaleType.FIT_CENTER);
			((ImageView)findViewById(R.id.iv_claim2)).setScaleType(ScaleType.FIT_CENTER);
			((ImageView)findViewById(R.id.iv_claim3)).setScaleType(ScaleType.FIT_CENTER);
			((ImageView)findViewById(R.id.iv_claim4)).setScaleType(ScaleType.FIT_CENTER);
			findViewById(R.id.btn_submit).setBackgroundResource(R.color.disable_grey);
				
		}
		
		validateNextButton();
		

		
	}
	
	/**
	 * Opens the take-photo screen for the given photo slot.
	 */
	private void actionCamera(int index){
		
		try {
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(
					KEY_PSURVEY_INFO.getValue()));
			// Any failure here, such as a missing "email" key, is printed and no camera screen
			// opens; the result of a successful launch arrives in onActivityResult.
			pictureFile = Utils.createImageFilePSurvey(jsClaimInfo.getString("email"), index);
			Intent takePictureIntent = new Intent(getActivity(), PSurveyTakePhotoActivity.class);
			takePictureIntent.putExtra("index", index);
			takePictureIntent.putExtra("email", jsClaimInfo.getString("email"));
			startActivityForResult(takePictureIntent, Utils.REQUEST_CAPTURE_PSURVEY);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Empties one slot: it clears the stored name without touching the file on disk, restores the
	 * side's placeholder image, plain frame and fit-centre scaling, and hides the close button. An
	 * index outside 1–4 changes nothing but still revalidates submit.
	 */
	public void clearPicture(int index){
		
		if(index==1) {
			
			hFilePath.put("1","");
			((ImageView)findViewById(R.id.iv_claim1)).setScaleType(ScaleType.FIT_CENTER);
			frame_iv1.setBackgroundResource(R.drawable.bg_camera);
			
			// The placeholder is set through m_aQuery on the view looked up from the activity, not
			// from the fragment's findViewById.
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim1)).image(
					R.drawable.car_front_side_thumbnail);
				
			findViewById(R.id.btn_close_1).setVisibility(View.GONE);
		}else if(index==2) {
			
			hFilePath.put("2","");
			((ImageView)findViewById(R.id.iv_claim2)).setScaleType(ScaleType.FIT_CENTER);
			frame_iv2.setBackgroundResource(R.drawable.bg_camera);
	
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim2)).image(
					R.drawable.car_left_side_thumbnail);
			findViewById(R.id.btn_close_2).setVisibility(View.GONE);
		}else if(index==3) {
			
			hFilePath.put("3","");
			((ImageView)findViewById(R.id.iv_claim3)).setScaleType(ScaleType.FIT_CENTER);
			frame_iv3.setBackgroundResource(R.drawable.bg_camera);
			
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim3)).image(
					R.drawable.car_right_side_thumbnail);
			findViewById(R.id.btn_close_3).setVisibility(View.GONE);
		}else if(index==4) {
			hFilePath.put("4","");
			((ImageView)findViewById(R.id.iv_claim4)).setScaleType(ScaleType.FIT_CENTER);
			frame_iv4.setBackgroundResource(R.drawable.bg_camera);
			
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim4)).image(
					R.drawable.car_back_side_thumbnail);
			findViewById(R.id.btn_close_4).setVisibility(View.GONE);
		}
		validateNextButton();

	}
	
	/**
	 * Confirmation dialog for a close button. Only confirm clears the slot, while the cancel
	 * button or the back key (the dialog is cancelable) leaves it as it is.
	 */
	private void askToDeletePicture(final int index_use){
		final Dialog deleteDialog = new Dialog(getActivity());
		deleteDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(R.layout.custom_dialog_psurvey);
		deleteDialog.setCancelable(true);
		
		LinearLayout btn_cancel = (LinearLayout) deleteDialog.findViewById(R.id.btn_cancel);
		LinearLayout btn_confirm = (LinearLayout) deleteDialog.findViewById(R.id.btn_confirm);
		
		btn_cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				deleteDialog.cancel();
			}
			
		});
		
		btn_confirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				clearPicture(index_use);
				deleteDialog.cancel();
			}
			
		});
		deleteDialog.show();
	}
	
	/**
	 * Checks slots 1 to 4 in order and stops at the first empty one, so the active style appears
	 * only when all four hold a name. This changes only how submit looks; the submit click checks
	 * the slots again on its own.
	 */
	public void validateNextButton(){
		//next button is enabled only when all four photos are set
		if(hFilePath.get("1").equals("")) {
			toggleButtonConfirm(0);
		}else if(hFilePath.get("2").equals("")) {
			toggleButtonConfirm(0);
		}else if(hFilePath.get("3").equals("")) {
			toggleButtonConfirm(0);
		}else if(hFilePath.get("4").equals("")) {
			toggleButtonConfirm(0);
		}else {
			toggleButtonConfirm(1);
		}
		
	}
	
	
	/**
	 * A status of 1 shows the active background and next arrow, and any other value shows the
	 * disabled pair.
	 */
	private void toggleButtonConfirm(int status) {
		if(status==1) {
			findViewById(R.id.btn_submit).setBackgroundResource(R.drawable.btn_send);
			((ImageView)findViewById(R.id.ivArrowNext)).setImageResource(R.drawable.icon_next);
		}else {
			findViewById(R.id.btn_submit).setBackgroundResource(R.drawable.btn_send_disable);
			((ImageView)findViewById(R.id.ivArrowNext)).setImageResource(R.drawable.arrow_next_inact);
		}
	
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
			// Fills the lowest-numbered empty slot: with slots 1 and 3 filled, this opens the
			// camera for slot 2. With all four filled, it only shows a toast.
			case R.id.btn_camera:
					
				if(hFilePath.get("1").equals(""))
					actionCamera(1);
				else if(hFilePath.get("2").equals(""))
					actionCamera(2);
				else if(hFilePath.get("3").equals(""))
					actionCamera(3);
				else if(hFilePath.get("4").equals("")) 
					actionCamera(4);
				else Toast.makeText(getActivity(), getString(R.string.label_psurvey_alert_pic_already),Toast.LENGTH_LONG).show();
				break;
			
			// Close buttons go through a confirmation dialog rather than clearing at once.
			case R.id.btn_close_1:
				askToDeletePicture(1);
				break;
			case R.id.btn_close_2:
				askToDeletePicture(2);
				break;
			case R.id.btn_close_3:
				askToDeletePicture(3);
				break;
			case R.id.btn_close_4:
				askToDeletePicture(4);
				break;
			case R.id.btn_submit: //next
				
				// Without intent extras, the submit click does nothing.
				if (bundle != null) {
						
					try {
						
						// Each break here leaves the whole switch, so only the first missing side
						// is reported and no screen opens.
						if(hFilePath.get("1").equals("")) {
							Toast.makeText(getActivity(),getString(R.string.label_psurvey_alert_front_side),Toast.LENGTH_LONG).show();
							break;
						}else if(hFilePath.get("2").equals("")) {
							Toast.makeText(getActivity(),getString(R.string.label_psurvey_alert_left_side),Toast.LENGTH_LONG).show();
							break;
						}else if(hFilePath.get("3").equals("")) {
							Toast.makeText(getActivity(),getString(R.string.label_psurvey_alert_right_side),Toast.LENGTH_LONG).show();
							break;
						}else if(hFilePath.get("4").equals("")) {
							Toast.makeText(getActivity(),getString(R.string.label_psurvey_alert_back_side),Toast.LENGTH_LONG).show();
							break;
						}

						
						JSONObject jsClaimInfo = new JSONObject(bundle.getString(
								KEY_PSURVEY_INFO.getValue()));
						// The keys are copied out so each slot is stored as "image1" to "image4"
						// in the JSON. The HashMap's order does not matter, because each entry
						// goes under its own key.
						String[] keys = new String[hFilePath.size()];
						hFilePath.keySet().toArray(keys);
						
						for(int i=0;i<keys.length;i++) {
							jsClaimInfo.put("image"+keys[i],hFilePath.get(keys[i]));
						}

			            // The updated JSON travels only in the new intent's extra, and this
			            // fragment's bundle keeps its earlier contents.
			            Intent intent = new Intent(getActivity(), PSurveySpecifyActivity.class);
			            intent.putExtra(KEY_PSURVEY_INFO.getValue(),
			            		jsClaimInfo.toString());

						getActivity().startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
				
			// Tapping an empty thumbnail takes a photo, and tapping a filled one opens the viewer
			// with the slot index and file name. When the viewer comes back with
			// REQUEST_VIEW_PICTURE_PSURVEY, onActivityResult clears that slot and retakes it.
			case R.id.iv_claim1:
				if(hFilePath.get("1").equals(""))
					actionCamera(1);
				else {
					Intent viewPictureIntent = new Intent(getActivity(), PSurveyViewPhotoActivity.class);
					viewPictureIntent.putExtra("from_act", 1);
					viewPictureIntent.putExtra("index",1);
					viewPictureIntent.putExtra("img_path", hFilePath.get("1"));
					startActivityForResult(viewPictureIntent, Utils.REQUEST_VIEW_PICTURE_PSURVEY);
				}
				break;
			case R.id.iv_claim2:
				if(hFilePath.get("2").equals(""))
					actionCamera(2);
				else {
					Intent viewPictureIntent = new Intent(getActivity(), PSurveyViewPhotoActivity.class);
					viewPictureIntent.putExtra("from_act", 1);
					viewPictureIntent.putExtra("index",2);
					viewPictureIntent.putExtra("img_path", hFilePath.get("2"));
					startActivityForResult(viewPictureIntent, Utils.REQUEST_VIEW_PICTURE_PSURVEY);
				}
				break;
			case R.id.iv_claim3:
				if(hFilePath.get("3").equals(""))
					actionCamera(3);
				else {
					Intent viewPictureIntent = new Intent(getActivity(), PSurveyViewPhotoActivity.class);
					viewPictureIntent.putExtra("from_act", 1);
					viewPictureIntent.putExtra("index",3);
					viewPictureIntent.putExtra("img_path", hFilePath.get("3"));
					startActivityForResult(viewPictureIntent, Utils.REQUEST_VIEW_PICTURE_PSURVEY);
				}
				break;
			case R.id.iv_claim4:
				if(hFilePath.get("4").equals(""))
					actionCamera(4);
				else {
					Intent viewPictureIntent = new Intent(getActivity(), PSurveyViewPhotoActivity.class);
					viewPictureIntent.putExtra("from_act", 1);
					viewPictureIntent.putExtra("index",4);
					viewPictureIntent.putExtra("img_path", hFilePath.get("4"));
					startActivityForResult(viewPictureIntent, Utils.REQUEST_VIEW_PICTURE_PSURVEY);
				}
				break;
				
			default:
				break;
		}
	}

	/**
	 * Utility function to scale the bitmap.
	 * 
	 * @param photo
	 * @param newHeight
	 * @param context
	 * @return
	 */

	public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

		// newHeight is in dp: it is converted to pixels, and the width follows the source aspect
		// ratio. For example, newHeight 100 at density 2.0 gives h 200, and a 400x300 photo gives
		// w = 200*400/300.0 = 266.67, cast to 266.
		final float densityMultiplier = context.getResources().getDisplayMetrics().density;        

		int h= (int) (newHeight*densityMultiplier);
		int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));

		photo = Bitmap.createScaledBitmap(photo, w, h, true);

		return photo;
	} //-- End scaleDownBitmap function --//
	
	/**
	 * Edit-mode loader. For each slot i, it takes the file named by the JSON's "image"+i in the
	 * photo folder and, when that file is missing, restores it from the "image_p0"+i bytes that
	 * DBprofile returns for "numbercar". It then shows a thumbnail and records the name.
	 */
	private void setImageFromDb() {
		init_flag = 1;
		
		try {
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(
					KEY_PSURVEY_INFO.getValue()));
			FileOutputStream out = null;
			
			Bitmap bmp;
			int thumbnailWidth;
			int thumbnailHeight;
			int dstWidth;
			int dstHeight;
			Bitmap unscaledBitmapTmp;
			Bitmap scaledBitmapTmp;
			Matrix matrix;
			Bitmap rotatedBitmap;
			
			final File storageDir = new File(Utils.KPI_MAIN_PATH + "/photo");
			Bundle res = dbProfile.getImagePsurvey(jsClaimInfo.getString("numbercar"));
			for(int i=1;i<=4;i++) {
				File pictureFileDb = new File(storageDir, jsClaimInfo.getString("image"+i));
				
				if(pictureFileDb.exists()) {
					Log.d(TAG,"file 0"+i+" is exist");
					bmp = BitmapFactory.decodeFile(pictureFileDb.getAbsolutePath());
					
				}else {
					// The restored copy is written as JPEG at quality 50 so that the path-based
					// ScalingUtilities calls below can read it.
					byte[] image = res.getByteArray("image_p0"+i);
					bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
					try {
			            out = new FileOutputStream(pictureFileDb);
			           
			            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
			            
			            
			        } catch (Exception e) {
			            // The copy could not be written, so this slot stays empty for a new photo
			            // and the other slots still load.
			            e.printStackTrace();
			            continue;
			        } finally {
			            try{
			                if (out != null)
			                    out.close();
			            } catch(IOException e) {
			                e.printStackTrace();
			            }
			        }					
				}
				
				
				dstWidth = bmp.getWidth();
				dstHeight = bmp.getHeight();
				// Finds the smallest whole divisor that brings the longer side to 1200 or less.
				// For 4000x3000 it tries 4000/1, /2=2000, /3=1333 and /4=1000, giving 4 and a
				// 1000x750 size; a side already at most 1200 keeps divisor 1.
				int current_size = 1; // downscale divisor
				final int max_size = 1200;
				
				if(dstWidth>dstHeight) {
					//h
					while(dstWidth/current_size > max_size){
						current_size++;
					}
				}else {
					//v
					while(dstHeight/current_size > max_size){
						current_size++;
					}
				}
				dstWidth = dstWidth / current_size;		
				dstHeight = dstHeight / current_size;	
				// This thumbnail box differs from onActivityResult's square: 1000x750 gives
				// 375x250, and a portrait 750x1000 gives 750x250.
				if(dstWidth>dstHeight) {
					thumbnailWidth = dstHeight/2;
					thumbnailHeight = dstHeight/3;
				}else {
					thumbnailWidth = dstWidth;
					thumbnailHeight = dstWidth/3;
				}
				
				// The decode reads from the file path rather than from bmp, so the file must exist
				// on disk by now, which is why the restored copy is written above.
				unscaledBitmapTmp = ScalingUtilities.decodeFile(pictureFileDb.getAbsolutePath(),
						thumbnailWidth,
						thumbnailHeight, ScalingUtilities.ScalingLogic.FIT);
				
				scaledBitmapTmp = ScalingUtilities.createScaledBitmap(unscaledBitmapTmp,
						thumbnailWidth,
						thumbnailHeight, ScalingUtilities.ScalingLogic.FIT, pictureFileDb.getAbsolutePath());
				
				matrix = new Matrix();

				// The matrix is left as identity, so this is a same-size copy. Slots 2 and 3 show
				// this copy, while slots 1 and 4 show scaledBitmapTmp.
				rotatedBitmap = Bitmap.createBitmap(scaledBitmapTmp, 0, 0,
							scaledBitmapTmp.getWidth(), scaledBitmapTmp.getHeight(), matrix, true);
				

				// Only the intermediate decode is recycled; both bitmaps that may be displayed
				// stay usable.
				unscaledBitmapTmp.recycle();

				// The slot is chosen by how the file name ends, not by i, so a stored name must
				// end in its slot digit plus ".jpg". A name matching none of the four leaves every
				// slot unchanged.
				if (pictureFileDb.getName().endsWith("1.jpg")) {

					((ImageView)findViewById(R.id.iv_claim1)).setImageBitmap(scaledBitmapTmp);
					hFilePath.put("1", pictureFileDb.getName());
					frame_iv1.setBackgroundResource(R.drawable.bg_camera_full);
					findViewById(R.id.btn_close_1).setVisibility(View.VISIBLE);

				} else if (pictureFileDb.getName().endsWith("2.jpg")) {

					((ImageView)findViewById(R.id.iv_claim2)).setImageBitmap(rotatedBitmap);
					frame_iv2.setBackgroundResource(R.drawable.bg_camera_full);
					hFilePath.put("2",pictureFileDb.getName());
					findViewById(R.id.btn_close_2).setVisibility(View.VISIBLE);
				} else if (pictureFileDb.getName().endsWith("3.jpg")) {
					
					((ImageView)findViewById(R.id.iv_claim3)).setImageBitmap(rotatedBitmap);
					frame_iv3.setBackgroundResource(R.drawable.bg_camera_full);
					hFilePath.put("3", pictureFileDb.getName());
					findViewById(R.id.btn_close_3).setVisibility(View.VISIBLE);

				} else if (pictureFileDb.getName().endsWith("4.jpg")) {

					((ImageView)findViewById(R.id.iv_claim4)).setImageBitmap(scaledBitmapTmp);
					frame_iv4.setBackgroundResource(R.drawable.bg_camera_full);
					hFilePath.put("4", pictureFileDb.getName());
					findViewById(R.id.btn_close_4).setVisibility(View.VISIBLE);
				}
				
			}

		}catch (Exception e) {
			// Any other exception, such as a missing "image"+i key or missing bytes, lands here
			// and stops the loop for the remaining slots.
			e.printStackTrace();
		}

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FragmentPsurveyPhoto", "onActivity Result");
		// The branch is chosen by comparing resultCode with the two request constants, so the
		// launched screens must return those values as their result codes.
		if(resultCode == Utils.REQUEST_CAPTURE_PSURVEY){
			try {
				
				Bitmap bitmap;
				int thumbnailWidth;
				int thumbnailHeight;
				int dstWidth;
				int dstHeight;
				Bitmap unscaledBitmapTmp;
				Bitmap unscaledBitmap;
				Bitmap scaledBitmap;
				Matrix matrix;
				Bitmap rotatedBitmap;
				Bitmap scaledBitmapTmp;
				
				final File storageDir = new File(Utils.KPI_MAIN_PATH + "/photo");
				// The capture screen returns only the file name in "img_name", which is resolved
				// against the same photo folder that setImageFromDb uses.
				pictureFile = new File(storageDir, data.getStringExtra("img_name"));
				bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
				dstWidth = bitmap.getWidth();
				dstHeight = bitmap.getHeight();
				// Same divisor search as in setImageFromDb: a 4000x3000 capture ends up with a
				// 1000x750 box.
				int current_size = 1; // downscale divisor
				final int max_size = 1200;
				
				if(dstWidth>dstHeight) {
					//h
					while(dstWidth/current_size > max_size){
						current_size++;
					}
				}else {
					//v
					while(dstHeight/current_size > max_size){
						current_size++;
					}
				}
				
				
				dstWidth = dstWidth / current_size;	
				dstHeight = dstHeight / current_size;
				
				// The photo is decoded, fitted into dstWidth x dstHeight and then written back
				// over the original file as JPEG quality 50. This means the stored photo is the
				// reduced one that the thumbnail and later screens read.
				unscaledBitmap = ScalingUtilities.decodeFile(pictureFile.getAbsolutePath(),
						dstWidth,
						dstHeight, ScalingUtilities.ScalingLogic.FIT);
				
				scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap,
						dstWidth,
						dstHeight, ScalingUtilities.ScalingLogic.FIT, pictureFile.getAbsolutePath());

				unscaledBitmap.recycle();
				
				FileOutputStream out = null;
				try {
				    // A failed write is only printed, and the thumbnail below is still decoded
				    // from whatever the file then holds.
				    out = new FileOutputStream(pictureFile);
				    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try{
						out.close();
					} catch(Throwable ignore) {

					}
				}
				
				/*---- square bitmap ----*/
				
				if(dstWidth>dstHeight) {
					thumbnailWidth = dstHeight/3;  //setting image view 1/3
					thumbnailHeight = dstHeight/3; //setting image view 1/3
				}else {
					thumbnailWidth = dstWidth/3;
					thumbnailHeight = dstWidth/3;
				}
				
				// This decode reads the file just rewritten above, so it starts from the reduced
				// photo.
				unscaledBitmapTmp = ScalingUtilities.decodeFile(pictureFile.getAbsolutePath(),
						thumbnailWidth,
						thumbnailHeight, ScalingUtilities.ScalingLogic.FIT);
				
				/*---- square bitmap ----*/
				
				
				FrameLayout fl_parent_width = (FrameLayout)findViewById(R.id.frame_iv1);
				int origin_width = fl_parent_width.getWidth();
				int origin_height = fl_parent_width.getHeight();
				int refinedWidth = origin_width+2;
				int refineHeight = origin_height+2;
				
				scaledBitmapTmp = ScalingUtilities.createScaledBitmap(unscaledBitmapTmp,
						thumbnailWidth,
						thumbnailHeight, ScalingUtilities.ScalingLogic.FIT, pictureFile.getAbsolutePath());
				
				
				matrix = new Matrix();
				
				// Identity matrix again, so this is a same-size copy. As in setImageFromDb, slots
				// 2 and 3 show the copy and slots 1 and 4 show scaledBitmapTmp.
				rotatedBitmap = Bitmap.createBitmap(scaledBitmapTmp, 0, 0,
							scaledBitmapTmp.getWidth(), scaledBitmapTmp.getHeight(), matrix, true);

				unscaledBitmapTmp.recycle();

				// The slot is chosen by the name's ending; the scale type is reset so a filled
				// slot looks the same whether or not it was cleared first.
				if (pictureFile.getName().endsWith("1.jpg")) {
					((ImageView)findViewById(R.id.iv_claim1)).setScaleType(ScaleType.FIT_CENTER);
					((ImageView)findViewById(R.id.iv_claim1)).setImageBitmap(scaledBitmapTmp);
					
					frame_iv1.setBackgroundResource(R.drawable.bg_camera_full);
					
					hFilePath.put("1", pictureFile.getName());

					findViewById(R.id.btn_close_1).setVisibility(View.VISIBLE);
					
				} else if (pictureFile.getName().endsWith("2.jpg")) {

					((ImageView)findViewById(R.id.iv_claim2)).setScaleType(ScaleType.FIT_CENTER);
					((ImageView)findViewById(R.id.iv_claim2)).setImageBitmap(rotatedBitmap);

					frame_iv2.setBackgroundResource(R.drawable.bg_camera_full);
					
					hFilePath.put("2", pictureFile.getName());
					findViewById(R.id.btn_close_2).setVisibility(View.VISIBLE);
					
				} else if (pictureFile.getName().endsWith("3.jpg")) {
					((ImageView)findViewById(R.id.iv_claim3)).setScaleType(ScaleType.FIT_CENTER);
					((ImageView)findViewById(R.id.iv_claim3)).setImageBitmap(rotatedBitmap);

					frame_iv3.setBackgroundResource(R.drawable.bg_camera_full);
					hFilePath.put("3", pictureFile.getName());

					findViewById(R.id.btn_close_3).setVisibility(View.VISIBLE);
					
				} else if (pictureFile.getName().endsWith("4.jpg")) {
					((ImageView)findViewById(R.id.iv_claim4)).setScaleType(ScaleType.FIT_CENTER);
					((ImageView)findViewById(R.id.iv_claim4)).setImageBitmap(scaledBitmapTmp);
					frame_iv4.setBackgroundResource(R.drawable.bg_camera_full);
					hFilePath.put("4", pictureFile.getName());
					
					findViewById(R.id.btn_close_4).setVisibility(View.VISIBLE);
				}
				
				// Re-evaluated after the slot fills, so the fourth photo switches submit to its
				// active style.
				validateNextButton();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resultCode == Utils.REQUEST_VIEW_PICTURE_PSURVEY){
			Log.d("FragmentPSurvey", "index from view photo:" + data.getExtras().getInt("index"));
			// The viewer returns the slot index, and the slot is cleared and the camera reopened
			// for that same index, so leaving the viewer this way always leads to a retake.
			clearPicture(data.getExtras().getInt("index"));
			actionCamera(data.getExtras().getInt("index"));
		}
	}
}
