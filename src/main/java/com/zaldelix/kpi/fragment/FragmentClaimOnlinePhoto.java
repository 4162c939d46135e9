/*
 * Lets the user take up to six claim photos with the camera, shrink each one in place, and pass
 * their file names on to the submit screen. Each slot, keyed "1" to "6" in hFilePath, holds a
 * stored file name or the empty string for an empty slot. A tap sets pictureFile to the target
 * file and starts the capture. onActivityResult then reads pictureFile back, rewrites the file at
 * a smaller size, draws a thumbnail and fills the slot whose number ends the file name. Submit
 * copies the slots into the claim JSON as image1 to image6 and starts ClaimOnlineSubmitActivity
 * with it.
 */
package com.zaldelix.kpi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.zaldelix.kpi.ClaimOnlineSubmitActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;
import com.zaldelix.kpi.utils.ScalingUtilities;
import com.zaldelix.kpi.utils.ScalingUtilities.ScalingLogic;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentClaimOnlinePhoto extends AdvanceFragment implements View.OnClickListener
{
	/**
	 * Intent extras of the hosting activity; the claim JSON string under KEY_CLAIM_INFO is parsed
	 * from it again on every capture and on submit.
	 */
	private Bundle					bundle;
	/**
	 * Target file of the capture in progress; it must still be set when onActivityResult runs,
	 * since that method decodes, rewrites and files the photo by this file's name.
	 */
	private File					pictureFile;
	/**
	 * Slot number to bare file name, with no directory; readers rebuild the path under
	 * Utils.KPI_MAIN_PATH plus /photo/.
	 */
	private HashMap<String, String>	hFilePath;

	@Override
	public void initialize(Bundle savedInstanceState)
	{
		bundle = getActivity().getIntent().getExtras();
		// All six keys are put up front so the get calls in initFragment and onClick find every
		// slot and compare against a string rather than null.
		hFilePath = new HashMap<String, String>();
		hFilePath.put("1", "");
		hFilePath.put("2", "");
		hFilePath.put("3", "");
		hFilePath.put("4", "");
		hFilePath.put("5", "");
		hFilePath.put("6", "");

		// A screen recreated while the camera is open (turned, or its process killed) gets back the
		// capture's target file and the slots already taken, saved in onSaveInstanceState.
		if (savedInstanceState != null)
		{
			pictureFile = (File) savedInstanceState.getSerializable("pictureFile");
			hFilePath = (HashMap<String, String>) savedInstanceState.getSerializable("hFilePath");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("pictureFile", pictureFile);
		outState.putSerializable("hFilePath", hFilePath);
	}

	@Override
	public void initConnection()
	{

	}

	@Override
	public void onConnectionComplete(String url, JSONObject m_jsObjResult)
	{

	}

	@Override
	public void onConnectionComplete(String url, JSONArray m_jsArrResult)
	{

	}

	@Override
	public void onConnectionComplete(String url, String str_result)
	{

	}

	@Override
	public void onConnectionError(String url, int errorCode, String str_errorlog)
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_claimonline_photo, null);
	}

	@Override
	protected void initFragment()
	{
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.iv_claim1).setOnClickListener(this);
		findViewById(R.id.iv_claim2).setOnClickListener(this);
		findViewById(R.id.iv_claim3).setOnClickListener(this);
		findViewById(R.id.iv_claim4).setOnClickListener(this);
		findViewById(R.id.iv_claim5).setOnClickListener(this);
		findViewById(R.id.iv_claim6).setOnClickListener(this);

		// Slots read back after a recreation show their photos again, with the thumbnail that
		// onActivityResult draws: a square a third of the shorter side of the stored photo.
		int[] ivClaim = { R.id.iv_claim1, R.id.iv_claim2, R.id.iv_claim3, R.id.iv_claim4, R.id.iv_claim5, R.id.iv_claim6 };
		for (int i = 0; i < ivClaim.length; i++)
		{
			if (!hFilePath.get(String.valueOf(i + 1)).equals(""))
			{
				String path = Utils.KPI_MAIN_PATH + "/photo/" + hFilePath.get(String.valueOf(i + 1));
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				// With inJustDecodeBounds set only the width and height are read, so the full
				// photo is not loaded just to size the thumbnail.
				BitmapFactory.decodeFile(path, bounds);
				int thumbSize = Math.min(bounds.outWidth, bounds.outHeight) / 3;

				Bitmap unscaledBitmapTmp = ScalingUtilities.decodeFile(path, thumbSize, thumbSize, ScalingLogic.FIT);
				((ImageView) findViewById(ivClaim[i])).setImageBitmap(ScalingUtilities.createScaledBitmap(unscaledBitmapTmp, thumbSize, thumbSize, ScalingLogic.FIT, path));
				// The intermediate decode is recycled once createScaledBitmap has used it.
				unscaledBitmapTmp.recycle();
			}
		}
	}

	/**
	 * The target file name is built from the claim's email and the slot index and kept in
	 * pictureFile. The file is handed to the camera intent with this fragment as the receiver of
	 * the result. Any failure, such as a null bundle or claim JSON without an email, is only
	 * printed and no camera opens.
	 */
	private void actionCamera(int index)
	{
		try
		{
			pictureFile = Utils.createImageFile(new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue())).getString("email"), index);
			Utils.dispatchTakePictureIntent(getActivity(), FragmentClaimOnlinePhoto.this, pictureFile);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_camera:
			{
				// The camera button fills the lowest empty slot; with all six filled no branch
				// matches and the tap does nothing.
				if (hFilePath.get("1").equals(""))
				{
					this.actionCamera(1);
				}
				else if (hFilePath.get("2").equals(""))
				{
					this.actionCamera(2);
				}
				else if (hFilePath.get("3").equals(""))
				{
					this.actionCamera(3);
				}
				else if (hFilePath.get("4").equals(""))
				{
					this.actionCamera(4);
				}
				else if (hFilePath.get("5").equals(""))
				{
					this.actionCamera(5);
				}
				else if (hFilePath.get("6").equals(""))
				{
					this.actionCamera(6);
				}
			}
			break;

			case R.id.btn_submit:
			{
				if (bundle != null)
				{
					try
					{
						JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue()));

						// Every slot becomes an imageN key, empty ones as empty strings, so image1
						// to image6 are all present in the JSON passed on; the HashMap's key order
						// does not matter for JSON fields.
						String[] keys = new String[hFilePath.size()];
						hFilePath.keySet().toArray(keys);

						for (int i = 0; i < keys.length; i++)
						{
							jsClaimInfo.put("image" + keys[i], hFilePath.get(keys[i]));
						}

						Intent intent = new Intent(getActivity(), ClaimOnlineSubmitActivity.class);
						intent.putExtra(BUNDLE_KEY.KEY_CLAIM_INFO.getValue(), jsClaimInfo.toString());
						getActivity().startActivity(intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			break;

			// Tapping a thumbnail retakes that slot's photo with the same steps as actionCamera
			// and a fixed index; hFilePath is not touched until a capture returns RESULT_OK.
			case R.id.iv_claim1:
			{
				try
				{
					pictureFile = Utils.createImageFile(new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue())).getString("email"), 1);
					Utils.dispatchTakePictureIntent(getActivity(), FragmentClaimOnlinePhoto.this, pictureFile);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

			case R.id.iv_claim2:
			{
				try
				{
					pictureFile = Utils.createImageFile(new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue())).getString("email"), 2);
					Utils.dispatchTakePictureIntent(getActivity(), FragmentClaimOnlinePhoto.this, pictureFile);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

			case R.id.iv_claim3:
			{
				try
				{
					pictureFile = Utils.createImageFile(new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue())).getString("email"), 3);
					Utils.dispatchTakePictureIntent(getActivity(), FragmentClaimOnlinePhoto.this, pictureFile);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

			case R.id.iv_claim4:
			{
				try
				{
					pictureFile = Utils.createImageFile(new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue())).getString("email"), 4);
					Utils.dispatchTakePictureIntent(getActivity(), FragmentClaimOnlinePhoto.this, pictureFile);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

			case R.id.iv_claim5:
			{
				try
				{
					pictureFile = Utils.createImageFile(new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue())).getString("email"), 5);
					Utils.dispatchTakePictureIntent(getActivity(), FragmentClaimOnlinePhoto.this, pictureFile);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

			case R.id.iv_claim6:
			{
				try
				{
					pictureFile = Utils.createImageFile(new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue())).getString("email"), 6);
					Utils.dispatchTakePictureIntent(getActivity(), FragmentClaimOnlinePhoto.this, pictureFile);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case Utils.REQUEST_IMAGE_CAPTURE:
			{
				// A cancelled or failed capture changes no slot and no thumbnail.
				if (resultCode == Activity.RESULT_OK)
				{
					try
					{
						// This full decode only supplies the photo's size for the ratio search
						// below.
						Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
						int dstWidth = bitmap.getWidth();
						int dstHeight = bitmap.getHeight();
						int ratio = 1;

						// Find the smallest integer divisor that brings the longer side down to 1200 px or less
						if (dstWidth > dstHeight)
						{
							while (dstWidth / ratio > 1200)
							{
								ratio = ratio + 1;
							}
						}
						else
						{
							while (dstHeight / ratio > 1200)
							{
								ratio = ratio + 1;
							}
						}

						// A 4000 x 3000 photo stops at ratio 4, because 4000 / 3 = 1333 is still
						// over 1200 and 4000 / 4 = 1000 is not, giving 1000 x 750; a photo already
						// 1200 px or smaller keeps ratio 1.
						dstWidth = dstWidth / ratio;
						dstHeight = dstHeight / ratio;

						Bitmap unscaledBitmap = ScalingUtilities.decodeFile(pictureFile.getAbsolutePath(), dstWidth, dstHeight, ScalingLogic.FIT);
						Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, dstWidth, dstHeight, ScalingLogic.FIT, pictureFile.getAbsolutePath());

						unscaledBitmap.recycle();

						FileOutputStream out = null;

						try
						{
							// The reduced JPEG at quality 50 overwrites the captured file itself,
							// so the name stored in the slot refers to the smaller photo.
							out = new FileOutputStream(pictureFile);
							scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							try
							{
								// If opening the stream failed, out is still null; the Throwable
								// catch swallows that as well as a failing close.
								out.close();
							}
							catch (Throwable ignore)
							{
							}
						}

						// Example: 1000 x 750 gives a 250 x 250 thumbnail.
						int thumbWidth = dstWidth > dstHeight ? dstHeight / 3 : dstWidth / 3;
						int thumbHeight = dstWidth > dstHeight ? dstHeight / 3 : dstWidth / 3;

						// Decoded from the file just written, so the thumbnail reflects the
						// reduced photo.
						Bitmap unscaledBitmapTmp = ScalingUtilities.decodeFile(pictureFile.getAbsolutePath(), thumbWidth, thumbHeight, ScalingLogic.FIT);
						Bitmap scaledBitmapTmp = ScalingUtilities.createScaledBitmap(unscaledBitmapTmp, thumbWidth, thumbHeight, ScalingLogic.FIT, pictureFile.getAbsolutePath());

						unscaledBitmapTmp.recycle();

						// The slot comes from the file name's ending, not from the tapped view, so
						// it still resolves after the fragment is recreated. A name ending in none
						// of 1.jpg to 6.jpg fills no slot.
						if (pictureFile.getName().endsWith("1.jpg"))
						{
							m_aQuery.id(getActivity().findViewById(R.id.iv_claim1)).image(scaledBitmapTmp);
							hFilePath.put("1", pictureFile.getName());
						}
						else if (pictureFile.getName().endsWith("2.jpg"))
						{
							m_aQuery.id(getActivity().findViewById(R.id.iv_claim2)).image(scaledBitmapTmp);
							hFilePath.put("2", pictureFile.getName());
						}
						else if (pictureFile.getName().endsWith("3.jpg"))
						{
							m_aQuery.id(getActivity().findViewById(R.id.iv_claim3)).image(scaledBitmapTmp);
							hFilePath.put("3", pictureFile.getName());
						}
						else if (pictureFile.getName().endsWith("4.jpg"))
						{
							m_aQuery.id(getActivity().findViewById(R.id.iv_claim4)).image(scaledBitmapTmp);
							hFilePath.put("4", pictureFile.getName());
						}
						else if (pictureFile.getName().endsWith("5.jpg"))
						{
							m_aQuery.id(getActivity().findViewById(R.id.iv_claim5)).image(scaledBitmapTmp);
							hFilePath.put("5", pictureFile.getName());
						}
						else if (pictureFile.getName().endsWith("6.jpg"))
						{
							m_aQuery.id(getActivity().findViewById(R.id.iv_claim6)).image(scaledBitmapTmp);
							hFilePath.put("6", pictureFile.getName());
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}
}
