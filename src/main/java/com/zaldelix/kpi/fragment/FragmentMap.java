/*
 * Shows a Google map either for one location passed in the launching activity's extras, or for a
 * list of places fetched as a JSON array. initialize reads the extras and creates the marker
 * stores. initFragment takes the map and, when a coordinate pair was passed, drops a single marker
 * and zooms in; otherwise it marks the GPS position. initConnection requests the list only when no
 * pair was passed. onConnectionComplete parses the list into one of two models, adds a marker for
 * each placed entry, frames them with fixZoom and makes info-window taps open a detail screen
 * filled from that entry.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_ADDRESS;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_FAX;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_GARAGE_LIST_TYPE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_LAT_LNG;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_MAIL;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_NAME;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PHONE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_TITLE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_URL;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zaldelix.kpi.FindGarageDetailActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.model.ModelGarage;
import com.zaldelix.kpi.model.ModelISure;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.GpsTracker;
import com.zaldelix.kpi.utils.Parsers;

import core.AdvanceFragment;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMap extends AdvanceFragment implements OnClickListener {

	/**
	 * Extras of the hosting activity's intent; later steps read its URL, title, name and
	 * coordinate keys, so initialize must have set it before they run.
	 */
	private Bundle bundle;
	/**
	 * Maps a marker title to the entry's index in the parsed model so a tap can find the record;
	 * two entries with the same name share one key and the later index wins.
	 */
	private HashMap<String, Integer> hMarkerIndex;
	/**
	 * Data markers used by fixZoom for the camera bounds; the azure GPS marker from initFragment
	 * is not stored here.
	 */
	private Vector<Marker> vMarker;
	private GoogleMap mGmap;
	private GpsTracker mGps;
	/**
	 * Only one of the two models is filled per response, chosen by the URL, and the click handler
	 * reads the matching one.
	 */
	private ModelISure modelISure;
	private ModelGarage modelGarage;

	@Override
	public void initialize(Bundle savedInstanceState) {
		bundle = getActivity().getIntent().getExtras();
		vMarker = new Vector<Marker>();
		hMarkerIndex = new HashMap<String, Integer>();
		mGps = new GpsTracker(getActivity());
	}

	@Override
	public void initConnection() {
		// A coordinate pair in the extras means initFragment shows a single known place, so the
		// list is requested only when the pair is absent.
		if (bundle.getDoubleArray(KEY_LAT_LNG.getValue()) == null)
			m_aQuery.ajax(bundle.getString(KEY_URL.getValue()),
					JSONArray.class, getCallBackJsArray());
	}

	@Override
	public void onConnectionComplete(String url, JSONObject m_jsObjResult) {
	}

	@Override
	public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
		try {
			// The response URL picks the parser; a URL matching neither adds no markers but still
			// runs fixZoom and sets the click listener.
			if (url.equals(URLS.URL_ISURE.getValue())) {
				modelISure = Parsers.parseModelIsure(m_jsArrResult);
				for (int i = 0; i < modelISure.getCount(); i++) {
					// Entries with latitude or longitude exactly 0 count as unplaced and get no
					// marker; for example (13.7, 0) is skipped, so its index never enters
					// hMarkerIndex.
					if (modelISure.getLatitude(i) != 0
							&& modelISure.getLongitude(i) != 0) {
						LatLng markerLatLng = new LatLng(
								modelISure.getLatitude(i),
								modelISure.getLongitude(i));

						vMarker.add(mGmap.addMarker(new MarkerOptions()
								.position(markerLatLng)
								.title(modelISure.getName(i))
								.icon(BitmapDescriptorFactory.defaultMarker())));
						// The key is the same string used as the marker title, which is how the
						// click handler finds the entry again.
						hMarkerIndex.put(modelISure.getName(i), i);

					}
				}
			} else if (url.equals(URLS.URL_GARAGE.getValue())) {
				modelGarage = Parsers.parseModelGarage(m_jsArrResult);
				for (int i = 0; i < modelGarage.getCount(); i++) {
					if (modelGarage.getLatitude(i) != 0
							&& modelGarage.getLongitude(i) != 0) {
						LatLng markerLatLng = new LatLng(
								modelGarage.getLatitude(i),
								modelGarage.getLongitude(i));

						vMarker.add(mGmap.addMarker(new MarkerOptions()
								.position(markerLatLng)
								.title(modelGarage.getName(i))
								.icon(BitmapDescriptorFactory.defaultMarker())));
						hMarkerIndex.put(modelGarage.getName(i), i);

					}
				}
			}
			fixZoom();

			mGmap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					// markers without an entry (e.g. the current location) open nothing
					Integer index = hMarkerIndex.get(marker.getTitle());

					if (index != null && index != -1) {
						Intent intent;
						// The model is chosen from the extras URL rather than the response URL, so
						// both must name the same source for the index to point into the filled
						// model.
						if (bundle
								.getString(KEY_URL.getValue())
								.equals(URLS.URL_ISURE
										.getValue())) {
							intent = new Intent(
									getActivity(),
									FindGarageDetailActivity.class);
							intent.putExtra(KEY_NAME.getValue(),
									modelISure.getName(index));
							intent.putExtra(KEY_ADDRESS.getValue(),
									modelISure.getAddress(index));
							intent.putExtra(KEY_FAX.getValue(),
									modelISure.getFax(index));
							intent.putExtra(KEY_PHONE.getValue(),
									modelISure.getPhone(index));
							intent.putExtra(KEY_MAIL.getValue(),
									modelISure.getEmail(index));
							intent.putExtra(
									KEY_LAT_LNG.getValue(),
									new double[] {
											modelISure.getLatitude(index),
											modelISure.getLongitude(index) });
							// The two branches pass different list-type values, 4 here and 5
							// below; the garage branch also sends no mail extra.
							intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 4);
							getActivity().startActivity(intent);
						} else if (bundle
								.getString(KEY_URL.getValue())
								.equals(URLS.URL_GARAGE
										.getValue())) {
							intent = new Intent(
									getActivity(),
									FindGarageDetailActivity.class);
							intent.putExtra(KEY_NAME.getValue(),
									modelGarage.getName(index));
							intent.putExtra(KEY_ADDRESS.getValue(),
									modelGarage.getAddress(index));
							intent.putExtra(KEY_FAX.getValue(),
									modelGarage.getFax(index));
							intent.putExtra(KEY_PHONE.getValue(),
									modelGarage.getPhone(index));
							intent.putExtra(
									KEY_LAT_LNG.getValue(),
									new double[] {
											modelGarage.getLatitude(index),
											modelGarage.getLongitude(index) });
							intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 5);
							getActivity().startActivity(intent);
						}
					}
				}
			});
		} catch (Exception e) {
			// Any failure in parsing or marker placement ends here and shows the same timeout
			// message as a network error.
			Toast.makeText(getActivity(),
					getString(R.string.alert_connection_timeout),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionComplete(String url, String str_result) {
	}

	@Override
	public void onConnectionError(String url, int errorCode,
			String str_errorlog) {
		Toast.makeText(getActivity(),
				getString(R.string.alert_connection_timeout),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_map, null);
	}

	@Override
	protected void initFragment() {
		mGmap = ((SupportMapFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.gmap))
				.getMap();

		if (bundle != null
				&& bundle.getDoubleArray(KEY_LAT_LNG.getValue()) != null) {
			LatLng markerLatLng;
			// The array is read as latitude at index 0 and longitude at index 1, the same order
			// the click handler writes it.
			double[] coordinate = bundle.getDoubleArray(KEY_LAT_LNG.getValue());
			markerLatLng = new LatLng(coordinate[0], coordinate[1]);
			// With a name, the marker gets a title and its info window opens at once; without one,
			// it is a bare pin.
			if (bundle.containsKey(KEY_NAME.getValue())) {
				Marker marker = mGmap.addMarker(new MarkerOptions()
						.position(markerLatLng)
						.title(bundle.getString(KEY_NAME.getValue()))
						.icon(BitmapDescriptorFactory.defaultMarker()));
				marker.showInfoWindow();
				vMarker.add(marker);
			} else {
				vMarker.add(mGmap.addMarker(new MarkerOptions()
						.position(markerLatLng)
						.icon(BitmapDescriptorFactory.defaultMarker())));
			}
			// Zoom 15 for one place; the GPS fallback below uses the wider zoom 10.
			mGmap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(markerLatLng, 15));
		} else {
			LatLng myLatLng = new LatLng(mGps.getLatitude(), mGps
					.getLongitude());
			mGmap.addMarker(new MarkerOptions().position(myLatLng).title(
					getString(R.string.label_my_current_location)).icon(
					BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
			mGmap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 10));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.tv_title)).setText(bundle
				.getString(KEY_TITLE.getValue()));
		// A single-place view shows the title at the large text size, applied in pixels from the
		// dimension resource.
		if (bundle.getDoubleArray(KEY_LAT_LNG.getValue()) != null)
			((TextView) getActivity().findViewById(R.id.tv_title))
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.textsize_large));
	}

	/**
	 * Frames the camera around every data marker plus the GPS position, padded by the xxxlarge
	 * dimension; with no markers the camera stays where initFragment put it, and any exception is
	 * only printed.
	 */
	private void fixZoom() {
		try {
			LatLngBounds.Builder bc;
			if (vMarker.size() != 0) {
				bc = new LatLngBounds.Builder();
				for (int i = 0; i < vMarker.size(); i++) {
					bc.include(vMarker.get(i).getPosition());
				}
				// Adding the user's point keeps them in view; with one marker, the bounds are the
				// box between it and the user.
				bc.include(new LatLng(mGps.getLatitude(), mGps.getLongitude()));
				mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(bc
						.build(), (int) getResources().getDimension(
						R.dimen.padding_xxxlarge)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// No view ids are handled, so clicks routed here do nothing.
		switch (v.getId()) {
		}
	}

}
