/*
 * Lists Thai embassies fetched from the server and opens a detail screen for the tapped one.
 * initConnection requests a JSON array. The array callback parses it into a ModelEmbassy held in a
 * field, hands that model to a ThaiEmbassyAdapter on the list and hides the progress view. The
 * error callback hides the progress view and shows a timeout toast. The item click listener set in
 * initFragment reads the same field by list position and passes seven text fields to
 * ThaiEmbassyDetailActivity under BUNDLE_KEY keys that FragmentThaiEmbassyDetail reads back.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.ThaiEmbassyDetailActivity;
import com.zaldelix.kpi.model.ModelEmbassy;
import com.zaldelix.kpi.utils.Parsers;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentThaiEmbassy extends AdvanceFragment {

	/**
	 * Set only when parsing succeeds. The click listener can rely on it because the list has no
	 * adapter, and so no rows to tap, until then.
	 */
	private ModelEmbassy modelEmbassy;
	@Override
	public void initialize(Bundle savedInstanceState) {

	}

	@Override
	public void initConnection() {
		
		m_aQuery.ajax(com.zaldelix.kpi.utils.Enum.URLS.URL_EMBASSY.getValue(), JSONArray.class, getCallBackJsArray());
	}

	@Override
	public void onConnectionComplete(String url, JSONObject m_jsObjResult) {

	}

	@Override
	public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
		try {
			 // Any exception from parsing or setting the adapter is treated like a failed
			 // connection: the same timeout toast is shown and the list stays empty.
			 modelEmbassy  = Parsers.parseModelEmbassy(m_jsArrResult);
			((ListView)findViewById(R.id.thai_embassy_listview)).setAdapter(new ThaiEmbassyAdapter(modelEmbassy));
		} catch (Exception e) {
			Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// The progress view is hidden after the try, so it disappears whether parsing worked or
		// not.
		findViewById(R.id.thai_embassy_progress).setVisibility(View.GONE);
	}

	@Override
	public void onConnectionComplete(String url, String str_result) {

	}

	@Override
	public void onConnectionError(String url, int errorCode, String str_errorlog) {
		findViewById(R.id.thai_embassy_progress).setVisibility(View.GONE);
		Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_thai_embassy, null);
	}

	@Override
	protected void initFragment() {
		((ListView)findViewById(R.id.thai_embassy_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(getActivity(), ThaiEmbassyDetailActivity.class);
				// Each getter is indexed by the tapped row, which matches the list because getView
				// reads the same model by the same position.
				intent.putExtra(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_COUNTRY.getValue(), modelEmbassy.getCountry(position));
				intent.putExtra(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_ADDRESS.getValue(), modelEmbassy.getAddress(position));
				intent.putExtra(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_FAX.getValue(), modelEmbassy.getFax(position));
				intent.putExtra(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PHONE_CALL.getValue(), modelEmbassy.getPhone_Call(position));
				intent.putExtra(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_MAIL.getValue(), modelEmbassy.getEmail(position));
				intent.putExtra(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_WEBSITE.getValue(), modelEmbassy.getWebsite(position));
				intent.putExtra(com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PHONE.getValue(), modelEmbassy.getPhone(position));
				getActivity().startActivity(intent);
			}
		});
	}
	
    /**
     * Caches the three row text views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvCountry, tvProvince, tvType;
    }
	
	 class ThaiEmbassyAdapter extends BaseAdapter{

		ModelEmbassy modelEmbassy;
		
		public ThaiEmbassyAdapter(ModelEmbassy modelEmbassy){
			this.modelEmbassy = modelEmbassy;
		}
		
		@Override
		public int getCount() {
			// The row count comes straight from the model, so the list shows one row per parsed
			// embassy.
			return modelEmbassy.getCount();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0 for every row, so the click listener
			// looks rows up by position in the model instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		        ViewHolder holder;
		        // A null convertView means there is no row to recycle. A new row is inflated with
		        // the parent supplying layout params but without attaching it, and its holder is
		        // stored as the tag; otherwise the holder tagged at that earlier inflation is
		        // reused.
		        if (convertView == null) {
		            convertView = m_inflater.inflate(R.layout.item_thai_embassy, parent, false);
		            holder = new ViewHolder();
		            
		            holder.tvCountry = (TextView) convertView.findViewById(R.id.tv_country);
		            holder.tvProvince = (TextView) convertView.findViewById(R.id.tv_province);
		            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
		        
		            convertView.setTag(holder);
		            
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }

		        // All three texts are set on every call because a recycled view still holds the
		        // previous row's values.
		        holder.tvCountry.setText(modelEmbassy.getCountry(position));
		        holder.tvProvince.setText(modelEmbassy.getCity(position));
		        holder.tvType.setText(modelEmbassy.getType(position));

		        return convertView;
		}
		
	}

}
