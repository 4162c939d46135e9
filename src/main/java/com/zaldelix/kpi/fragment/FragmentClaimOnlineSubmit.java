/*
 * Shows the claim built on the earlier screens for a final check and sends it to the server, first
 * the form fields and then each photo file in turn. initFragment fills the text views and
 * thumbnails from the claim JSON in the intent extras. While drawing each thumbnail, getThumbImage
 * appends its file to vFilePath, so the upload queue exists only after initFragment has run.
 * Submit posts the fields to URL_CLAIM; each reply handled in onConnectionComplete starts the
 * upload of the queue's head, until the queue is empty and the main menu performs action 2.
 */
package com.zaldelix.kpi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.ScalingUtilities;
import com.zaldelix.kpi.utils.ScalingUtilities.ScalingLogic;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentClaimOnlineSubmit extends AdvanceFragment implements View.OnClickListener
{
	private Bundle			bundle;
	/**
	 * Photo files still to upload, in slot order image1 to image6 among those present; the head is
	 * the file being sent or next to send.
	 */
	private Vector<File>	vFilePath;

	@Override
	public void initialize(Bundle savedInstanceState)
	{
		bundle = getActivity().getIntent().getExtras();
		vFilePath = new Vector<File>();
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
		Log.d("ClaimTest", "return:" + str_result);
		try
		{
			// A claim reply with no photos queued ends the flow at once.
			if (url.equals(URLS.URL_CLAIM.getValue()) && vFilePath.size() == 0)
			{
				Toast.makeText(getActivity(), getString(R.string.alert_transmission_complete), Toast.LENGTH_LONG).show();
				this.dismissProgressDialog();

				((FragmentMainMenu) (getAdvanceFragmentActivity().findFragmentById(R.id.fragment_menu))).performMenuAction(2);
			}
			else
			{
				// Upload the queued photos one at a time; each finished upload drops the head of the queue
				if (url.equals(URLS.URL_UPLOAD_IMG.getValue()) && vFilePath.size() > 0)
				{
					// Trace with two photos a and b: the claim reply removes nothing and sends a;
					// a's reply removes a and sends b; b's reply removes b and reaches the finish
					// branch below.
					vFilePath.remove(0);
				}

				if (vFilePath.size() > 0)
				{
					HashMap<String, Object> hMap = new HashMap<String, Object>();
					// AQuery sends a File value among the params as a file upload, under the
					// uploadedfile field.
					hMap.put("uploadedfile", vFilePath.get(0));

					AQuery aq = new AQuery(getActivity());
					aq.ajax(URLS.URL_UPLOAD_IMG.getValue(), hMap, String.class, getCallBackString());
				}
				else
				{
					// Same finish as the first branch: toast, close the progress dialog, and tell
					// the main menu fragment to perform action 2.
					Toast.makeText(getActivity(), getString(R.string.alert_transmission_complete), Toast.LENGTH_LONG).show();
					this.dismissProgressDialog();

					((FragmentMainMenu) (getAdvanceFragmentActivity().findFragmentById(R.id.fragment_menu))).performMenuAction(2);
				}
			}
		}
		catch (Exception e)
		{
			// A failure in any step, including the menu lookup, is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionError(String url, int errorCode, String str_errorlog)
	{
		// On error a toast appears and the progress dialog closes. The queue is left as it is and no
		// further upload starts.
		Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
		this.dismissProgressDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_claimonline_submit, null);
	}

	@Override
	protected void initFragment()
	{
		findViewById(R.id.btn_edit).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		if (bundle != null)
		{
			try
			{
				// getString throws on a missing key, which skips every later step here, including
				// the thumbnails that fill the upload queue.
				JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue()));
				((TextView) findViewById(R.id.tv_claim_date)).setText(jsClaimInfo.getString("dateclaim"));
				((TextView) findViewById(R.id.tv_claim_number)).setText(jsClaimInfo.getString("numberclaim"));
				((TextView) findViewById(R.id.tv_claim_name)).setText(jsClaimInfo.getString("firstname"));
				((TextView) findViewById(R.id.tv_claim_surname)).setText(jsClaimInfo.getString("lastname"));
				((TextView) findViewById(R.id.tv_claim_drive_name)).setText(jsClaimInfo.getString("firstname2"));
				((TextView) findViewById(R.id.tv_claim_drive_surname)).setText(jsClaimInfo.getString("lastname2"));
				((TextView) findViewById(R.id.tv_claim_license_number)).setText(jsClaimInfo.getString("numberdriver"));
				((TextView) findViewById(R.id.tv_claim_license_car_number)).setText(jsClaimInfo.getString("numbercar"));
				((TextView) findViewById(R.id.tv_claim_license_policy_number)).setText(jsClaimInfo.getString("numberinsure"));
				((TextView) findViewById(R.id.tv_claim_license_phone_number)).setText(jsClaimInfo.getString("numberphone"));
				((TextView) findViewById(R.id.tv_claim_license_email)).setText(jsClaimInfo.getString("email"));

				LinearLayout panelDmgDetail = (LinearLayout) findViewById(R.id.panel_damage_detail);

				// Each non-empty detail1 to detail5 gets its own inflated TextView added to the
				// panel; empty ones add nothing.
				if (!jsClaimInfo.getString("detail1").equals(""))
				{
					TextView tvDmgDetail = (TextView) m_inflater.inflate(R.layout.tv_dmg_detail, null);
					tvDmgDetail.setText(jsClaimInfo.getString("detail1"));
					panelDmgDetail.addView(tvDmgDetail);
				}

				if (!jsClaimInfo.getString("detail2").equals(""))
				{
					TextView tvDmgDetail = (TextView) m_inflater.inflate(R.layout.tv_dmg_detail, null);
					tvDmgDetail.setText(jsClaimInfo.getString("detail2"));
					panelDmgDetail.addView(tvDmgDetail);
				}

				if (!jsClaimInfo.getString("detail3").equals(""))
				{
					TextView tvDmgDetail = (TextView) m_inflater.inflate(R.layout.tv_dmg_detail, null);
					tvDmgDetail.setText(jsClaimInfo.getString("detail3"));
					panelDmgDetail.addView(tvDmgDetail);
				}

				if (!jsClaimInfo.getString("detail4").equals(""))
				{
					TextView tvDmgDetail = (TextView) m_inflater.inflate(R.layout.tv_dmg_detail, null);
					tvDmgDetail.setText(jsClaimInfo.getString("detail4"));
					panelDmgDetail.addView(tvDmgDetail);
				}

				if (!jsClaimInfo.getString("detail5").equals(""))
				{
					TextView tvDmgDetail = (TextView) m_inflater.inflate(R.layout.tv_dmg_detail, null);
					tvDmgDetail.setText(jsClaimInfo.getString("detail5"));
					panelDmgDetail.addView(tvDmgDetail);
				}

				// Only non-empty image names are drawn, and so only those files are queued for
				// upload, in order image1 to image6.
				if (!jsClaimInfo.getString("image1").equals(""))
				{
					((ImageView) findViewById(R.id.iv_claim1)).setImageBitmap(getThumbImage(jsClaimInfo.getString("image1")));
				}

				if (!jsClaimInfo.getString("image2").equals(""))
				{
					((ImageView) findViewById(R.id.iv_claim2)).setImageBitmap(getThumbImage(jsClaimInfo.getString("image2")));
				}

				if (!jsClaimInfo.getString("image3").equals(""))
				{
					((ImageView) findViewById(R.id.iv_claim3)).setImageBitmap(getThumbImage(jsClaimInfo.getString("image3")));
				}

				if (!jsClaimInfo.getString("image4").equals(""))
				{
					((ImageView) findViewById(R.id.iv_claim4)).setImageBitmap(getThumbImage(jsClaimInfo.getString("image4")));
				}

				if (!jsClaimInfo.getString("image5").equals(""))
				{
					((ImageView) findViewById(R.id.iv_claim5)).setImageBitmap(getThumbImage(jsClaimInfo.getString("image5")));
				}

				if (!jsClaimInfo.getString("image6").equals(""))
				{
					((ImageView) findViewById(R.id.iv_claim6)).setImageBitmap(getThumbImage(jsClaimInfo.getString("image6")));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the photo's path under Utils.KPI_MAIN_PATH plus /photo/, appends it to the upload
	 * queue and returns a square thumbnail a third of the photo's shorter side. The file is queued
	 * before any decoding, so it stays queued even when a later decode step throws.
	 */
	private Bitmap getThumbImage(String fileName)
	{
		File pictureFile = new File(Utils.KPI_MAIN_PATH + "/photo/" + fileName);
		vFilePath.add(pictureFile);

		// This full decode only supplies the size; a 1000 x 750 photo gives a 250 x 250 thumbnail.
		Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
		int dstWidth = bitmap.getWidth();
		int dstHeight = bitmap.getHeight();
		int thumbWidth = dstWidth > dstHeight ? dstHeight / 3 : dstWidth / 3;
		int thumbHeight = dstWidth > dstHeight ? dstHeight / 3 : dstWidth / 3;

		Bitmap unscaledBitmapTmp = ScalingUtilities.decodeFile(pictureFile.getAbsolutePath(), thumbWidth, thumbHeight, ScalingLogic.FIT);
		Bitmap scaledBitmapTmp = ScalingUtilities.createScaledBitmap(unscaledBitmapTmp, thumbWidth, thumbHeight, ScalingLogic.FIT, pictureFile.getAbsolutePath());

		unscaledBitmapTmp.recycle();

		return scaledBitmapTmp;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_edit:
			{
				// Edit closes the hosting activity without sending anything.
				getActivity().finish();
			}
			break;

			case R.id.btn_submit:
			{
				try
				{
					// The fields are read again from the extras rather than from the views, and
					// the two fixed checkbox and submit entries are sent along with them.
					JSONObject jsClaimInfo = new JSONObject(bundle.getString(BUNDLE_KEY.KEY_CLAIM_INFO.getValue()));

					HashMap<String, Object> hMap = new HashMap<String, Object>();
					hMap.put("checkbox", "checkbox");
					hMap.put("submit", "submit");
					hMap.put("dateclaim", jsClaimInfo.getString("dateclaim"));
					hMap.put("numberclaim", jsClaimInfo.getString("numberclaim"));
					hMap.put("firstname", jsClaimInfo.getString("firstname"));
					hMap.put("lastname", jsClaimInfo.getString("lastname"));
					hMap.put("firstname2", jsClaimInfo.getString("firstname2"));
					hMap.put("lastname2", jsClaimInfo.getString("lastname2"));
					hMap.put("numberdriver", jsClaimInfo.getString("numberdriver"));
					hMap.put("numbercar", jsClaimInfo.getString("numbercar"));
					hMap.put("numberinsure", jsClaimInfo.getString("numberinsure"));
					hMap.put("numberphone", jsClaimInfo.getString("numberphone"));
					hMap.put("email", jsClaimInfo.getString("email"));
					hMap.put("detail1", jsClaimInfo.getString("detail1"));
					hMap.put("detail2", jsClaimInfo.getString("detail2"));
					hMap.put("detail3", jsClaimInfo.getString("detail3"));
					hMap.put("detail4", jsClaimInfo.getString("detail4"));
					hMap.put("detail5", jsClaimInfo.getString("detail5"));
					hMap.put("image1", jsClaimInfo.getString("image1"));
					hMap.put("image2", jsClaimInfo.getString("image2"));
					hMap.put("image3", jsClaimInfo.getString("image3"));
					hMap.put("image4", jsClaimInfo.getString("image4"));
					hMap.put("image5", jsClaimInfo.getString("image5"));
					hMap.put("image6", jsClaimInfo.getString("image6"));

					AQuery aq = new AQuery(getActivity());
					// The progress dialog is shown after the request starts and is closed only by
					// the finish branches of onConnectionComplete or by onConnectionError.
					aq.ajax(URLS.URL_CLAIM.getValue(), hMap, String.class, getCallBackString());
					this.showProgressDialog(getString(R.string.alert_loading), getString(R.string.alert_please_wait));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
