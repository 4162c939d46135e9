/*
 * Reads a car registration number from the host activity's intent extras, requests the claims
 * recorded for it, and lists each claim's number and date. `initialize` must run before
 * `initConnection` and before any row tap, because both read the registration number from the
 * stored extras. A successful reply is parsed into one model, which backs both the adapter and the
 * row click listener. Tapping a row opens the detail activity with the registration number plus
 * that row's claim number and date. Parsing failures and connection errors both hide the progress
 * view and show the same timeout toast.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.ViewClaimNumberDetailActivity;
import com.zaldelix.kpi.model.ModelViewCarNumber;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Parsers;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentViewClaimNumber extends AdvanceFragment {
	private Bundle bundle;
	/**
	 * Assigned only when a reply parses. The click listener indexes this by row position, so it
	 * must be the same object the adapter was built from, or rows and details would disagree.
	 */
	private ModelViewCarNumber modelViewCarNumber;

	@Override
	public void initialize(Bundle savedInstanceState) {
		bundle = getActivity().getIntent().getExtras();
	}

	@Override
	public void initConnection() {
		// The registration number is appended to the URL percent-encoded (UTF-8). The reply is
		// requested as a JSON array, so it arrives in the JSONArray overload of onConnectionComplete.
		m_aQuery.ajax(URLS.URL_VIEWCLAIM_CAR_NUMBER.getValue()+Uri.encode(bundle.getString(BUNDLE_KEY.KEY_REGISTRATION_NUMBER.getValue())), JSONArray.class, getCallBackJsArray());
	}

	@Override
	public void onConnectionComplete(String url, JSONObject m_jsObjResult) {

	}

	@Override
	public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
		try {
			// A parse failure or a missing list view falls into the catch and shows the same toast
			// as a connection error, so the user cannot tell the two apart.
			modelViewCarNumber = Parsers.parseModelViewCarNumber(m_jsArrResult);
			((ListView)findViewById(R.id.view_claim_listview)).setAdapter(new ClaimNumberAdapter(modelViewCarNumber));
		} catch (Exception e) {
			Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// This runs after the try/catch, so the spinner is hidden whether or not the list was
		// filled.
		findViewById(R.id.view_claim_progress).setVisibility(View.GONE);
	}

	@Override
	public void onConnectionComplete(String url, String str_result) {

	}

	@Override
	public void onConnectionError(String url, int errorCode, String str_errorlog) {
		findViewById(R.id.view_claim_progress).setVisibility(View.GONE);
		Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_view_claim_number, null);
	}

	@Override
	protected void initFragment() {
		((ListView)findViewById(R.id.view_claim_listview)).setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the model index, the same index `getView`
				// used to draw that row. This is what keeps the opened claim matching the tapped
				// one.
				Intent intent = new Intent(getActivity(), ViewClaimNumberDetailActivity.class);
				intent.putExtra(BUNDLE_KEY.KEY_REGISTRATION_NUMBER.getValue(), bundle.getString(BUNDLE_KEY.KEY_REGISTRATION_NUMBER.getValue()));
				intent.putExtra(BUNDLE_KEY.KEY_CLAIM_NUMBER.getValue(), modelViewCarNumber.getNumberClaim(position));
				intent.putExtra(BUNDLE_KEY.KEY_CLAIM_DATE.getValue(), modelViewCarNumber.getDateClaim(position));
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Row positions map straight onto model indexes. `getItem` and `getItemId` return
	 * placeholders, so any code needing a row's data goes through the model by position, as the
	 * click listener does.
	 */
	class ClaimNumberAdapter extends BaseAdapter {
		private ModelViewCarNumber modelViewCarNumber;

		public ClaimNumberAdapter(ModelViewCarNumber modelViewCarNumber) {
			this.modelViewCarNumber = modelViewCarNumber;
		}

		@Override
		public int getCount() {
			return modelViewCarNumber.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated, and its two text views are looked up once and cached in a
			// holder stored as the view's tag. Recycled rows reuse that holder and skip the
			// lookups.
			if (convertView == null) {
				// Passing the parent with attachToRoot false gives the row the list's layout
				// params without adding it to the list here; the list adds it itself.
				convertView = m_inflater.inflate(R.layout.item_view_claim_number, parent, false);
				holder = new ViewHolder();
				holder.tvClaimNumber = (TextView) convertView.findViewById(R.id.tv_number_claim);
				holder.tvClaimDate = (TextView) convertView.findViewById(R.id.tv_date_claim);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvClaimNumber.setText(modelViewCarNumber.getNumberClaim(position));
			holder.tvClaimDate.setText(modelViewCarNumber.getDateClaim(position));

			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvClaimNumber;
		TextView tvClaimDate;
	}
}
