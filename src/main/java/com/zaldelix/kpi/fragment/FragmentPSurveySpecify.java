/*
 * Drives a survey step where the user says whether a car is fine or damaged and, if damaged,
 * whether claim documents exist, collecting up to six claim photos. Six slots in hFilePath, keyed
 * "1" to "6", record which photo file fills each slot, with an empty string marking a free slot.
 * Camera results, deletions and photos rebuilt from the database all write into that map, and the
 * submit button's look follows the checkboxes and the slot count. On submit, the survey JSON from
 * the launching intent is re-parsed, given claim fields and image names, and handed to
 * PSurveyAgreementActivity. In edit mode, stored photos are loaded after the first photo frame has
 * been laid out, because their sizes come from that frame.
 */
package com.zaldelix.kpi.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zaldelix.kpi.PSurveyAgreementActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.database.DBprofile;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.ScalingUtilities;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPSurveySpecify extends AdvanceFragment implements OnClickListener {

	private static final String TAG = "FragmentPSurveySpecify";

	/**
	 * Extras of the hosting activity's intent. Each method re-parses the survey JSON string under
	 * KEY_PSURVEY_INFO from here, so changes made to a parsed copy never reach this bundle or a
	 * later submit.
	 */
	private Bundle bundle;
	/**
	 * Target file of the latest camera request. onActivityResult reads and rewrites it, and the
	 * digit before ".jpg" in its name picks the slot it fills.
	 */
	private File pictureFile;
	private int index;
	/**
	 * Maps slot "1".."6" to a stored file name, or "" for an empty slot. initialize puts all six
	 * keys, and every reader calls get(...).equals on them, so a missing key would throw a
	 * NullPointerException.
	 */
	private HashMap<String,String> hFilePath;
	private DBprofile dbProfile;
	private String mode = "";
	/**
	 * Set to 1 by setImageFromDb, so the layout listener loads stored photos on the first layout
	 * pass only, not again on each later pass.
	 */
	private int init_flag = 0; // 0 : not set pic
	/**
	 * In edit mode this holds num_claim_doc from the survey JSON. The layout listener loads stored
	 * photos only when it is above zero.
	 */
	private int has_claim_doc = 0; // 0 : not has
	/**
	 * Frames around each photo. Their background is bg_camera while the slot is empty and
	 * bg_camera_full once it holds a picture.
	 */
	FrameLayout frame_iv1;
	FrameLayout frame_iv2;
	FrameLayout frame_iv3;
	FrameLayout frame_iv4;
	FrameLayout frame_iv5;
	FrameLayout frame_iv6;
	
	/**
	 * Runs before the views exist. It marks all six slots empty and reads the survey mode; if the
	 * JSON has no "mode", the exception is printed and mode stays "", so the screen acts as a new
	 * survey.
	 */
	@Override
	public void initialize(Bundle savedInstanceState) {
		bundle = getActivity().getIntent().getExtras();
		dbProfile = new DBprofile(getActivity());
		hFilePath = new HashMap<String,String>();
		
		hFilePath.put("1", "");
		hFilePath.put("2", "");
		hFilePath.put("3", "");
		hFilePath.put("4", "");
		hFilePath.put("5", "");
		hFilePath.put("6", "");
		
		try {
			mode = new JSONObject(bundle.getString(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue())).getString("mode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A screen recreated while the camera was open gets back the file the camera writes to.
		if(savedInstanceState != null && savedInstanceState.getString("picture_file") != null){
			pictureFile = new File(savedInstanceState.getString("picture_file"));
		}
	}
	
	/**
	 * Saves only the camera target path so a recreated fragment can still handle the returned
	 * photo. The slot map and the checkbox answers are not stored here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(pictureFile != null){
			outState.putString("picture_file", pictureFile.getAbsolutePath());
		}
	}

	/**
	 * AdvanceFragment requires these network callbacks. This screen's code starts no requests, so
	 * each one is left empty.
	 */
	@Override
	public void initConnection() {}

	@Override
	public void onConnectionComplete(String url, JSONObject m_jsObjResult) {}

	@Override
	public void onConnectionComplete(String url, JSONArray m_jsArrResult) {}

	@Override
	public void onConnectionComplete(String url, String str_result) {}

	@Override
	public void onConnectionError(String url, int errorCode, String str_errorlog) {}

	/**
	 * The fields for the six frames are filled here because clearPicture, setImageFromDb and
	 * onActivityResult change their backgrounds later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_psurvey_specify, null);
		
		frame_iv1 = (FrameLayout)rootView.findViewById(R.id.frame_iv1);
		frame_iv2 = (FrameLayout)rootView.findViewById(R.id.frame_iv2);
		frame_iv3 = (FrameLayout)rootView.findViewById(R.id.frame_iv3);
		frame_iv4 = (FrameLayout)rootView.findViewById(R.id.frame_iv4);
		frame_iv5 = (FrameLayout)rootView.findViewById(R.id.frame_iv5);
		frame_iv6 = (FrameLayout)rootView.findViewById(R.id.frame_iv6);
		
		return rootView;
	}
	
	/**
	 * Sends every capture button, photo view and delete button to onClick. The four checkboxes
	 * form two linked pairs, and checking or unchecking one sets its partner to the opposite
	 * state.
	 */
	@Override
	protected void initFragment() {
		findViewById(R.id.btn_cap_pic_claim).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		
		findViewById(R.id.iv_claim_doc1).setOnClickListener(this);
		findViewById(R.id.iv_claim_doc2).setOnClickListener(this);
		findViewById(R.id.iv_claim_doc3).setOnClickListener(this);
		findViewById(R.id.iv_claim_doc4).setOnClickListener(this);
		findViewById(R.id.iv_claim_doc5).setOnClickListener(this);
		findViewById(R.id.iv_claim_doc6).setOnClickListener(this);
		
		findViewById(R.id.btn_delete_claim1).setOnClickListener(this);
		findViewById(R.id.btn_delete_claim2).setOnClickListener(this);
		findViewById(R.id.btn_delete_claim3).setOnClickListener(this);
		findViewById(R.id.btn_delete_claim4).setOnClickListener(this);
		findViewById(R.id.btn_delete_claim5).setOnClickListener(this);
		findViewById(R.id.btn_delete_claim6).setOnClickListener(this);
		
		final LinearLayout layout_claim_doc = (LinearLayout)findViewById(R.id.layout_ask_claim);
		final LinearLayout layout_pic_claim = (LinearLayout)findViewById(R.id.layout_cature_claim);
		
		
		CheckBox check_car_fine = (CheckBox)findViewById(R.id.check_car_fine);
		// setChecked on the partner fires the partner's listener, which sets this box to the value
		// it already has, so no further change event follows and the chain stops after one step.
		check_car_fine.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					// The fine state needs no photos, so submit is always shown as enabled.
					toggleButtonConfirm(1);
					((CheckBox)findViewById(R.id.check_car_crash)).setChecked(false);
					layout_claim_doc.setVisibility(View.GONE);
					layout_pic_claim.setVisibility(View.GONE);
					((CheckBox)findViewById(R.id.check_no_claim_doc)).setChecked(true);
					((CheckBox)findViewById(R.id.check_have_claim_doc)).setChecked(false);
				}else{
					((CheckBox)findViewById(R.id.check_car_crash)).setChecked(true);
					layout_claim_doc.setVisibility(View.VISIBLE);
					// Unchecking fine shows the document question, while the photo area stays
					// hidden until "have claim doc" is checked.
					layout_pic_claim.setVisibility(View.GONE);
				}
			}
		});
		
		CheckBox check_car_crash = (CheckBox)findViewById(R.id.check_car_crash);
		check_car_crash.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					((CheckBox)findViewById(R.id.check_car_fine)).setChecked(false);
					layout_claim_doc.setVisibility(View.VISIBLE);
				}else{
					((CheckBox)findViewById(R.id.check_car_fine)).setChecked(true);
					layout_claim_doc.setVisibility(View.GONE);
					layout_pic_claim.setVisibility(View.GONE);
				}
			}
		});
		
		CheckBox check_have_claim_doc = (CheckBox)findViewById(R.id.check_have_claim_doc);
		check_have_claim_doc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					((CheckBox)findViewById(R.id.check_no_claim_doc)).setChecked(false);
					// Submit is shown as enabled only if at least one slot already holds a photo.
					layout_pic_claim.setVisibility(View.VISIBLE);
					if(!checkHasClaimDoc()){
						toggleButtonConfirm(0);
					}else{
						toggleButtonConfirm(1);
					}
				}else{
					((CheckBox)findViewById(R.id.check_no_claim_doc)).setChecked(true);
					layout_pic_claim.setVisibility(View.GONE);
				}
			}
		});
		
		
		CheckBox check_no_claim_doc = (CheckBox)findViewById(R.id.check_no_claim_doc);
		check_no_claim_doc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// Runs on both check and uncheck. On uncheck, the following setChecked(true) on
				// "have claim doc" fires that listener, which then resets the button by slot
				// count. So with all slots empty the button ends disabled.
				toggleButtonConfirm(1);
				if(isChecked){
					((CheckBox)findViewById(R.id.check_have_claim_doc)).setChecked(false);
					layout_pic_claim.setVisibility(View.GONE);
				}else{
					((CheckBox)findViewById(R.id.check_have_claim_doc)).setChecked(true);
					layout_pic_claim.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Edit mode rebuilds the answers from the saved JSON. Each setChecked also fires the
		// listeners above, so the explicit setVisibility calls land on the same layout state those
		// listeners already set.
		if(mode.equals("edit")){
			toggleButtonConfirm(1);
			// setRadio
			try{
				JSONObject jsClaimInfo = new JSONObject(bundle.getString(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));
				// claim info
				if(jsClaimInfo.getInt("is_car_damage") == 1){
					((CheckBox)findViewById(R.id.check_car_crash)).setChecked(true);
					findViewById(R.id.layout_ask_claim).setVisibility(View.VISIBLE);
					// claim doc
					if(jsClaimInfo.getInt("num_claim_doc") > 0){
						// Kept in a field because the layout listener below reads it later, after
						// this method has returned.
						has_claim_doc = jsClaimInfo.getInt("num_claim_doc");
						((CheckBox)findViewById(R.id.check_have_claim_doc)).setChecked(true);
						findViewById(R.id.layout_cature_claim).setVisibility(View.VISIBLE);
					}else{
						toggleButtonConfirm(1);
					}
				}else{
					toggleButtonConfirm(1);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			((FrameLayout)findViewById(R.id.frame_iv1)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
			    public void onGlobalLayout() {
			    	// Stored photos are scaled to frame_iv1's size, which is zero until layout.
			    	// The listener stays registered and fires on every layout pass, so init_flag
			    	// limits the loading to the first pass that has has_claim_doc above zero.
			    	if(init_flag == 0){
			    		int origin_width = ((FrameLayout)findViewById(R.id.frame_iv1)).getWidth();
				    	int origin_height = ((FrameLayout)findViewById(R.id.frame_iv1)).getHeight();
			    		if(has_claim_doc > 0)
							setImageFromDb(origin_width, origin_height);
			    	}
			    }
			});
		}
	}
	
	/**
	 * Builds the target file from the survey's "email" and the slot index through Utils, then
	 * opens the camera with this fragment as the result receiver. Any failure, such as a missing
	 * "email", is printed and no camera opens.
	 */
	private void actionCamera(int index){
		try{
			pictureFile = Utils.createImageFilePSurveyClaim(new JSONObject(bundle.getString(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue())).getString("email"),index);
    		Utils.dispatchTakePictureIntent(getActivity(), FragmentPSurveySpecify.this, pictureFile);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a confirmation dialog. Only the confirm button clears the slot, while cancel or back
	 * closes the dialog and leaves the slot unchanged.
	 */
	private void askToDeletePicture(final int index){
		final int index_use = index;
		final Dialog deleteDialog = new Dialog(getActivity());
		
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(R.layout.custom_dialog_psurvey);
		deleteDialog.setCancelable(true);
		
		LinearLayout btn_cancel    = (LinearLayout) deleteDialog.findViewById(R.id.btn_cancel);
		LinearLayout btn_confirm   = (LinearLayout) deleteDialog.findViewById(R.id.btn_confirm);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.cancel();
			}
		});
		
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPicture(index_use);
				deleteDialog.cancel();
			}
		});
		
		deleteDialog.show();
	}
	
	/**
	 * Sets image_claim1 through image_claim6 to "" on the given object and returns that same
	 * object. A failed put for one key is printed and the loop goes on with the rest.
	 */
	public JSONObject clearAllPictureName(JSONObject jsClaimInfo){
		for(int i=1;i<=6;i++){
			try {
				jsClaimInfo.put("image_claim"+i, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsClaimInfo;
	}
	
	/**
	 * Resets one slot to empty, shows the placeholder image, hides its delete button and restores
	 * the empty frame background. An index outside 1 to 6 changes no slot but still re-checks the
	 * button. The photo file on disk is not touched here.
	 */
	public void clearPicture(int index){
		if(index == 1){
			hFilePath.put("1", "");
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc1)).image(R.drawable.icon_no_image);
	      	findViewById(R.id.btn_delete_claim1).setVisibility(View.GONE);
	      	frame_iv1.setBackgroundResource(R.drawable.bg_camera);
		}else if(index == 2){
			hFilePath.put("2", "");
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc2)).image(R.drawable.icon_no_image);
	      	findViewById(R.id.btn_delete_claim2).setVisibility(View.GONE);
	      	frame_iv2.setBackgroundResource(R.drawable.bg_camera);
		}else if(index == 3){
			hFilePath.put("3", "");
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc3)).image(R.drawable.icon_no_image);
	      	findViewById(R.id.btn_delete_claim3).setVisibility(View.GONE);
	      	frame_iv3.setBackgroundResource(R.drawable.bg_camera);
		}else if(index == 4){
			hFilePath.put("4", "");
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc4)).image(R.drawable.icon_no_image);
	      	findViewById(R.id.btn_delete_claim4).setVisibility(View.GONE);
	      	frame_iv4.setBackgroundResource(R.drawable.bg_camera);
		}else if(index == 5){
			hFilePath.put("5", "");
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc5)).image(R.drawable.icon_no_image);
	      	findViewById(R.id.btn_delete_claim5).setVisibility(View.GONE);
	      	frame_iv5.setBackgroundResource(R.drawable.bg_camera);
		}else if(index == 6){
			hFilePath.put("6", "");
			m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc6)).image(R.drawable.icon_no_image);
	      	findViewById(R.id.btn_delete_claim6).setVisibility(View.GONE);
	      	frame_iv6.setBackgroundResource(R.drawable.bg_camera);
		}
		validateNextButton();
	}
	
	/**
	 * For each non-empty image_claimN in the survey JSON, it makes sure the file exists under
	 * KPI_MAIN_PATH/photo, writing it from the database bytes when missing, then shows a thumbnail
	 * stretched to set_width by set_height. An exception anywhere ends the loop for all remaining
	 * slots, except a failed file write, which skips only that slot.
	 */
	private void setImageFromDb(int set_width, int set_height){
		// Set before any image is placed, so layout passes caused by the new images do not call
		// this method again.
		init_flag = 1;
		// set pic
		try{
			JSONObject jsClaimInfo = new JSONObject(bundle.getString(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue()));
			File storageDir = new File(Utils.KPI_MAIN_PATH + "/photo");
			File pictureFileDb;
			Bundle res;
			// The bytes for every slot come from one lookup by the survey's "numbercar" value.
			res = dbProfile.getImagePsurvey(jsClaimInfo.getString("numbercar"));
			if(jsClaimInfo.getInt("num_claim_doc") > 0){
				for(int i=1;i<=6;i++){
					if(!jsClaimInfo.isNull("image_claim"+i)){
						if(!jsClaimInfo.getString("image_claim"+i).equals("")){
							pictureFileDb = new File(storageDir, jsClaimInfo.getString("image_claim"+i));
							Bitmap bmp = null;
							
							// Write file
							if(!pictureFileDb.exists()){
								byte[] image;
								// The database key joins "image_c0" with the loop number, for
								// example "image_c03" for slot 3. The bitmap is re-encoded as JPEG
								// at quality 50 before being written.
								image = res.getByteArray("image_c0"+i);
								bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
								FileOutputStream out = null;
								try {
								    out = new FileOutputStream(pictureFileDb);
								    bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
								} catch (Exception e) {
								    // The copy could not be written, so this slot stays empty and
								    // the other slots still load.
								    e.printStackTrace();
								    continue;
								} finally {
								       try{
								           if (out != null) {
								               out.close();
								           }
								       } catch(IOException e) {
								    	   e.printStackTrace();
								       }
								}
							}else{
								bmp = BitmapFactory.decodeFile(pictureFileDb.getAbsolutePath());
							}
							
							int dstWidth;
			        		int dstHeight;
			        		
			        		dstWidth = bmp.getWidth();
			        		dstHeight = bmp.getHeight();
			        		
			        		// Finds the smallest whole ratio that brings the longer side to 1200
			        		// or below. Example: 3000x2000 gives 3000/2=1500 and then 3000/3=1000,
			        		// so ratio 3 and 1000x666.
			        		int ratio = 1;
			        		
			        		if(dstWidth>dstHeight){
			        			while(dstWidth/ratio > 1200){
			        				ratio++;
			        			}
			        		}else{
			        			while(dstHeight/ratio > 1200){
			        				ratio++;
			        			}
			        		}
			        		
			        		dstWidth = dstWidth/ratio;
			        		dstHeight = dstHeight/ratio;
			        		
			        		int thumbnailWidth;
			        		int thumbnailHeight;
			        		
			        		// Thumbnail decode target. A landscape 1000x666 gives 333x222 (half
			        		// and a third of the height). A portrait 900x1200 gives 900x300.
			        		if(dstWidth>dstHeight){
			        			thumbnailWidth = dstHeight/2;
			        			thumbnailHeight = dstHeight/3;
			        		}else{
			        			thumbnailWidth = dstWidth ;
			        			thumbnailHeight = dstWidth/3;
			        		}
			        		
			        		// get pic to scale
			        		
			        		Bitmap unscaledBitmapTmp = ScalingUtilities.decodeFile(pictureFileDb.getAbsolutePath(), thumbnailWidth, thumbnailHeight, ScalingUtilities.ScalingLogic.FIT);
		        			// The thumbnail is stretched to the exact frame size, so the aspect
		        			// ratio it was decoded at is not kept in what is shown.
		        			Bitmap scaledBitmapTmp = ScalingUtilities.createScaledBitmap(unscaledBitmapTmp, thumbnailWidth, thumbnailHeight, ScalingUtilities.ScalingLogic.FIT,pictureFileDb.getAbsolutePath());
				      		
		        			// get pic to match center
				      		
		        			Bitmap match_pic = Bitmap.createScaledBitmap(scaledBitmapTmp, set_width, set_height, true);
		        			// Only the decoded intermediate is recycled here. match_pic stays in
		        			// the ImageView.
		        			unscaledBitmapTmp.recycle();
		        			
		        			
			        		// The slot comes from the file name's ending, not from the loop number
			        		// i. A name ending "3.jpg" fills slot 3 even if it was read from
			        		// image_claim1.
			        		if(pictureFileDb.getName().endsWith("1.jpg")){
				      			
					      		((ImageView)findViewById(R.id.iv_claim_doc1)).setImageBitmap(match_pic);
								hFilePath.put("1", pictureFileDb.getName());
						      	findViewById(R.id.btn_delete_claim1).setVisibility(View.VISIBLE);
						      	frame_iv1.setBackgroundResource(R.drawable.bg_camera_full);
								
							}else if(pictureFileDb.getName().endsWith("2.jpg")){
					      						    	
					      		((ImageView)findViewById(R.id.iv_claim_doc2)).setImageBitmap(match_pic);
								hFilePath.put("2", pictureFileDb.getName());
						      	findViewById(R.id.btn_delete_claim2).setVisibility(View.VISIBLE);
						      	frame_iv2.setBackgroundResource(R.drawable.bg_camera_full);
						      	
							}else if(pictureFileDb.getName().endsWith("3.jpg")){
					      		
					      		((ImageView)findViewById(R.id.iv_claim_doc3)).setImageBitmap(match_pic);
								hFilePath.put("3", pictureFileDb.getName());
						      	findViewById(R.id.btn_delete_claim3).setVisibility(View.VISIBLE);
						      	frame_iv3.setBackgroundResource(R.drawable.bg_camera_full);
						      	
							}else if(pictureFileDb.getName().endsWith("4.jpg")){
					      		
					      		((ImageView)findViewById(R.id.iv_claim_doc4)).setImageBitmap(match_pic);
								hFilePath.put("4", pictureFileDb.getName());
						      	findViewById(R.id.btn_delete_claim4).setVisibility(View.VISIBLE);
						      	frame_iv4.setBackgroundResource(R.drawable.bg_camera_full);
						      	
							}else if(pictureFileDb.getName().endsWith("5.jpg")){
					      		
					      		((ImageView)findViewById(R.id.iv_claim_doc5)).setImageBitmap(match_pic);
								hFilePath.put("5", pictureFileDb.getName());
						      	findViewById(R.id.btn_delete_claim5).setVisibility(View.VISIBLE);
						      	frame_iv5.setBackgroundResource(R.drawable.bg_camera_full);
						      	
							}else if(pictureFileDb.getName().endsWith("6.jpg")){
					      		
					      		((ImageView)findViewById(R.id.iv_claim_doc6)).setImageBitmap(match_pic);
								hFilePath.put("6", pictureFileDb.getName());
						      	findViewById(R.id.btn_delete_claim6).setVisibility(View.VISIBLE);
						      	frame_iv6.setBackgroundResource(R.drawable.bg_camera_full);
					      		
							}
			        		
			        		
			        		
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so the button state matches whatever slots were filled
		// before the failure.
		validateNextButton();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_cap_pic_claim:
			// Fills the lowest empty slot. With all six slots full, this does nothing.
			if(hFilePath.get("1").equals("")){
				actionCamera(1);
			}else if(hFilePath.get("2").equals("")){
				actionCamera(2);
			}else if(hFilePath.get("3").equals("")){
				actionCamera(3);
			}else if(hFilePath.get("4").equals("")){
				actionCamera(4);
			}else if(hFilePath.get("5").equals("")){
				actionCamera(5);
			}else if(hFilePath.get("6").equals("")){
				actionCamera(6);
			}
			break;
			
		case R.id.btn_delete_claim1:
			askToDeletePicture(1);
			break;
		case R.id.btn_delete_claim2:
			askToDeletePicture(2);
			break;
		case R.id.btn_delete_claim3:
			askToDeletePicture(3);
			break;
		case R.id.btn_delete_claim4:
			askToDeletePicture(4);
			break;
		case R.id.btn_delete_claim5:
			askToDeletePicture(5);
			break;
		case R.id.btn_delete_claim6:
			askToDeletePicture(6);
			break;
			
		// Submit checks the checkboxes in order: fine first, then damage with no documents, then
		// damage with documents. The JSON is re-parsed from the bundle each time, so repeated
		// submits do not pile up fields.
		case R.id.btn_submit:
			int num_claim_doc = 0;
			JSONObject jsClaimInfo;
			try {
				// The button drawable only reflects state, and submit is handled here even when
				// the button looks disabled. These checks decide whether the next screen opens.
				if(((CheckBox)findViewById(R.id.check_car_fine)).isChecked()){
					// fine
					toggleButtonConfirm(1);
					String car_property_text = ((TextView)findViewById(R.id.text_car_fine)).getText().toString();
					jsClaimInfo = new JSONObject(bundle.getString(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue())); 
					
					jsClaimInfo = clearAllPictureName(jsClaimInfo);
					
					jsClaimInfo.put("car_property", car_property_text);
					// car_property_num is 0 for a fine car and 1 for both damage branches. Photo
					// names are wiped whenever no documents are sent.
					jsClaimInfo.put("car_property_num", 0);
					jsClaimInfo.put("num_claim_doc", 0);
					
					
					Intent intent = new Intent(getActivity(), PSurveyAgreementActivity.class);
					intent.putExtra(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue(), jsClaimInfo.toString());
			        getActivity().startActivity(intent);
				}else if(((CheckBox)findViewById(R.id.check_car_crash)).isChecked()){
					// Have car property damage
					String car_property_text = ((TextView)findViewById(R.id.text_car_crash)).getText().toString();
					if(((CheckBox)findViewById(R.id.check_no_claim_doc)).isChecked()){
						// No claim doc
						jsClaimInfo = new JSONObject(bundle.getString(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue())); 
						
						jsClaimInfo = clearAllPictureName(jsClaimInfo);
						
						jsClaimInfo.put("num_claim_doc", 0);
						jsClaimInfo.put("car_property", car_property_text);
						jsClaimInfo.put("car_property_num", 1);
						
						Intent intent = new Intent(getActivity(), PSurveyAgreementActivity.class);
						intent.putExtra(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue(), jsClaimInfo.toString());
				        getActivity().startActivity(intent);
					}else if(((CheckBox)findViewById(R.id.check_have_claim_doc)).isChecked()){
						// have claim doc
						jsClaimInfo = new JSONObject(bundle.getString(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue())); 
						
						// HashMap key order is not fixed, but each key is written once, so the
						// result does not depend on order. Example: slots 1 and 3 filled gives
						// image_claim1 and image_claim3 set, the other four "", and num_claim_doc
						// 2.
						String[] keys = new String[hFilePath.size()];
						hFilePath.keySet().toArray(keys);
						
						int flag_one_pic = 0;
						if(!hFilePath.get("1").equals("")) flag_one_pic++;
						if(!hFilePath.get("2").equals("")) flag_one_pic++;
						if(!hFilePath.get("3").equals("")) flag_one_pic++;
						if(!hFilePath.get("4").equals("")) flag_one_pic++;
						if(!hFilePath.get("5").equals("")) flag_one_pic++;
						if(!hFilePath.get("6").equals("")) flag_one_pic++;
						
						if(flag_one_pic > 0){
							for(int i=0;i<keys.length;i++){
								if(!hFilePath.get(keys[i]).equals("")){
									Log.d(TAG, "claim pic to json:" + hFilePath.get(keys[i]));
									jsClaimInfo.put("image_claim"+keys[i], hFilePath.get(keys[i]));
									num_claim_doc++;
								}else{
									jsClaimInfo.put("image_claim"+keys[i], "");
								}
							}
							
							jsClaimInfo.put("num_claim_doc", num_claim_doc);
							jsClaimInfo.put("car_property", car_property_text);
							jsClaimInfo.put("car_property_num", 1);
							
							Intent intent = new Intent(getActivity(), PSurveyAgreementActivity.class);
							intent.putExtra(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue(), jsClaimInfo.toString());
					        getActivity().startActivity(intent);
						}else{
							// With no photos, nothing starts. The button is shown disabled and the
							// user is asked to take a claim photo.
							toggleButtonConfirm(0);
							Toast.makeText(getActivity(), getString(R.string.label_psurvey_alert_take_claim_pic), Toast.LENGTH_LONG).show();
						}
					}else{
						// Reached when damage is checked but neither document box is.
						Toast.makeText(getActivity(), "Please specify car detail.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getActivity(), "Please specify car detail.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
			
		// Tapping any photo view opens the camera for the lowest empty slot, not for the slot that
		// was tapped. A filled slot cannot be re-shot from here.
		case R.id.iv_claim_doc1:
			takePhotoClick();
			break;
		case R.id.iv_claim_doc2:
			takePhotoClick();
			break;
		case R.id.iv_claim_doc3:
			takePhotoClick();
			break;
		case R.id.iv_claim_doc4:
			takePhotoClick();
			break;
		case R.id.iv_claim_doc5:
			takePhotoClick();
			break;
		case R.id.iv_claim_doc6:
			takePhotoClick();
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Uses the same lowest-empty-slot search as the capture button. It does nothing when all six
	 * slots are full.
	 */
	private void takePhotoClick(){
		if(hFilePath.get("1").equals("")){
			actionCamera(1);
		}else if(hFilePath.get("2").equals("")){
			actionCamera(2);
		}else if(hFilePath.get("3").equals("")){
			actionCamera(3);
		}else if(hFilePath.get("4").equals("")){
			actionCamera(4);
		}else if(hFilePath.get("5").equals("")){
			actionCamera(5);
		}else if(hFilePath.get("6").equals("")){
			actionCamera(6);
		}
	}
	
	/**
	 * True when at least one of the six slots holds a file name.
	 */
	public boolean checkHasClaimDoc(){
		boolean result = false;
		int flag_one_pic = 0;
		if(!hFilePath.get("1").equals("")) flag_one_pic++;
		if(!hFilePath.get("2").equals("")) flag_one_pic++;
		if(!hFilePath.get("3").equals("")) flag_one_pic++;
		if(!hFilePath.get("4").equals("")) flag_one_pic++;
		if(!hFilePath.get("5").equals("")) flag_one_pic++;
		if(!hFilePath.get("6").equals("")) flag_one_pic++;
		
		if(flag_one_pic > 0){
			result = true;
		}else{
			result = false;
		}
		
		return result;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
        // Only request code 1 with RESULT_OK is handled as a new photo. pictureFile is the file set
        // by the last actionCamera call, kept across a recreation of the screen.
        if (requestCode == Utils.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
        	
        	try{

        		// The full photo is read back from pictureFile, scaled so its longer side is at
        		// most 1200 with the same ratio loop as setImageFromDb, and written back over the
        		// same file as JPEG quality 50.
        		Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
        		
        		int dstWidth;
        		int dstHeight;
        		
        		dstWidth = bitmap.getWidth();
        		dstHeight = bitmap.getHeight();
        		
        		int ratio = 1;
        		
        		if(dstWidth>dstHeight){
        			while(dstWidth/ratio > 1200){
        				ratio++;
        			}
        		}else{
        			while(dstHeight/ratio > 1200){
        				ratio++;
        			}
        		}
        		
        		dstWidth = dstWidth/ratio;
        		dstHeight = dstHeight/ratio;
        		
        		Bitmap unscaledBitmap = ScalingUtilities.decodeFile(pictureFile.getAbsolutePath(), dstWidth, dstHeight, ScalingUtilities.ScalingLogic.FIT);
        		Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, dstWidth, dstHeight, ScalingUtilities.ScalingLogic.FIT,pictureFile.getAbsolutePath());
        		unscaledBitmap.recycle();
        		
        		// If the write fails, the exception is printed and the steps below still read
        		// whatever the file now holds.
        		FileOutputStream out = null;
        		try {
        		    out = new FileOutputStream(pictureFile);
        		    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        		} catch (Exception e) {
        		    e.printStackTrace();
        		} finally {
        		       try{
        		           if (out != null) {
        		               out.close();
        		           }
        		       } catch(Throwable ignore) {}
        		}
        		
        		int thumbnailWidth;
        		int thumbnailHeight;
        		
        		// Square thumbnail target a third of the shorter side. Example: 1000x666 gives
        		// 222x222, and 900x1200 gives 300x300.
        		if(dstWidth>dstHeight){
        			thumbnailWidth = dstHeight/3;
        			thumbnailHeight = dstHeight/3;
        		}else{
        			thumbnailWidth = dstWidth/3;
        			thumbnailHeight = dstWidth/3;
        		}
        		
        		unscaledBitmap = ScalingUtilities.decodeFile(pictureFile.getAbsolutePath(), thumbnailWidth, thumbnailHeight, ScalingUtilities.ScalingLogic.FIT);
        		
        		// set pic to show center
        		int origin_width = ((FrameLayout)findViewById(R.id.frame_iv1)).getWidth()+2;
		      	int origin_height = ((FrameLayout)findViewById(R.id.frame_iv1)).getHeight()+2;
		      	
		       	scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, thumbnailWidth, thumbnailHeight, ScalingUtilities.ScalingLogic.FIT,pictureFile.getAbsolutePath());
        		Bitmap match_pic = Bitmap.createScaledBitmap(scaledBitmap, origin_width, origin_height, true);
        		unscaledBitmap.recycle();
        		
        		// The slot is chosen from the file name ending, so the file created by
        		// actionCamera for index n fills slot n.
        		if(pictureFile.getName().endsWith("1.jpg")){
	      			
		      		m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc1)).image(match_pic);
					hFilePath.put("1", pictureFile.getName());
			      	findViewById(R.id.btn_delete_claim1).setVisibility(View.VISIBLE);
			      	frame_iv1.setBackgroundResource(R.drawable.bg_camera_full);
					
				}else if(pictureFile.getName().endsWith("2.jpg")){
		      						    	
		      		m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc2)).image(match_pic);
					hFilePath.put("2", pictureFile.getName());
			      	findViewById(R.id.btn_delete_claim2).setVisibility(View.VISIBLE);
			      	frame_iv2.setBackgroundResource(R.drawable.bg_camera_full);
			      	
				}else if(pictureFile.getName().endsWith("3.jpg")){
		      		
		      		m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc3)).image(match_pic);
					hFilePath.put("3", pictureFile.getName());
			      	findViewById(R.id.btn_delete_claim3).setVisibility(View.VISIBLE);
			      	frame_iv3.setBackgroundResource(R.drawable.bg_camera_full);
			      	
				}else if(pictureFile.getName().endsWith("4.jpg")){
		      		
		      		m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc4)).image(match_pic);
					hFilePath.put("4", pictureFile.getName());
			      	findViewById(R.id.btn_delete_claim4).setVisibility(View.VISIBLE);
			      	frame_iv4.setBackgroundResource(R.drawable.bg_camera_full);
			      	
				}else if(pictureFile.getName().endsWith("5.jpg")){
		      		
		      		m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc5)).image(match_pic);
					hFilePath.put("5", pictureFile.getName());
			      	findViewById(R.id.btn_delete_claim5).setVisibility(View.VISIBLE);
			      	frame_iv5.setBackgroundResource(R.drawable.bg_camera_full);
			      	
				}else if(pictureFile.getName().endsWith("6.jpg")){
		      		
		      		m_aQuery.id(getActivity().findViewById(R.id.iv_claim_doc6)).image(match_pic);
					hFilePath.put("6", pictureFile.getName());
			      	findViewById(R.id.btn_delete_claim6).setVisibility(View.VISIBLE);
			      	frame_iv6.setBackgroundResource(R.drawable.bg_camera_full);
		      		
				}
        		
        		validateNextButton();
 
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        	
        }else if(resultCode == Utils.REQUEST_VIEW_PICTURE_PSURVEY){	// Retake
        	// This branch is chosen by the result code, and the slot comes from the "index" extra.
        	// The slot is cleared first and then the camera reopens for that same slot.
        	clearPicture(data.getExtras().getInt("index"));
        	actionCamera(data.getExtras().getInt("index"));
        }
	}
	
	
	/**
	 * Changes only the submit background and arrow drawables. The button stays clickable either
	 * way.
	 */
	private void toggleButtonConfirm(int status){
		if(status == 1){
			findViewById(R.id.btn_submit).setBackgroundResource(R.drawable.btn_send);
			((ImageView)findViewById(R.id.ivArrowNext)).setImageResource(R.drawable.icon_next);
		}else{
			findViewById(R.id.btn_submit).setBackgroundResource(R.drawable.btn_send_disable);
			((ImageView)findViewById(R.id.ivArrowNext)).setImageResource(R.drawable.arrow_next_inact);
		}
	}
	
	/**
	 * Depends only on the slot count and ignores the checkboxes. Zero photos shows submit
	 * disabled, and one or more shows it enabled.
	 */
	public void validateNextButton(){
		int count = 0;
		if(!hFilePath.get("1").equals("")) count++;
		if(!hFilePath.get("2").equals("")) count++;
		if(!hFilePath.get("3").equals("")) count++;
		if(!hFilePath.get("4").equals("")) count++;
		if(!hFilePath.get("5").equals("")) count++;
		if(!hFilePath.get("6").equals("")) count++;
		if(count == 0){
			toggleButtonConfirm(0);
		}else{
			toggleButtonConfirm(1);
		}
	}
}
