/*
 * Shows the branch office list. initConnection requests a JSON array from the branch URL. The
 * array callback parses it, with the user's saved language, into one ModelBranch that backs the
 * list adapter, and then hides the progress view. Each row has a map button and a call button. The
 * map button geocodes the branch's Thai address on a worker thread and opens MapActivity, and the
 * call button opens the dialer. A failed request and any exception while building the list both
 * end in the same timeout toast.
 */
package com.zaldelix.kpi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.MapActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.model.ModelBranch;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Parsers;
import com.zaldelix.kpi.utils.Shared;

import core.AdvanceFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBranchOffice extends AdvanceFragment {

    @Override
    public void initialize(Bundle savedInstanceState) {
    }

    @Override
    public void initConnection() {
        // The result is requested as a JSONArray, so it arrives in the JSONArray overload of
        // onConnectionComplete; the JSONObject and String overloads are left empty.
        m_aQuery.ajax(URLS.URL_BRANCH.getValue(), JSONArray.class, getCallBackJsArray());
    }

    @Override
    public void onConnectionComplete(String url, JSONObject m_jsObjResult) {
    }

    @Override
    public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
        // Any exception from parsing or from setting the adapter is reported with the connection
        // timeout message, so a malformed response looks to the user like a network failure.
        try {
            ((ListView) findViewById(R.id.branch_office_listview))
                    .setAdapter(new BranchOfficeAdapter(Parsers.parseModelBranch(Shared.getLang(getActivity()), m_jsArrResult)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // Runs after both the success path and the catch, so the spinner is hidden whichever way
        // parsing ends.
        findViewById(R.id.branch_office_progress).setVisibility(View.GONE);
    }

    @Override
    public void onConnectionComplete(String url, String str_result) {
    }

    @Override
    public void onConnectionError(String url, int errorCode, String str_errorlog) {
        // The error path hides the spinner as well, so it does not stay on screen after a failed
        // request.
        findViewById(R.id.branch_office_progress).setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_branch_office, null);
    }

    @Override
    protected void initFragment() {
    }


    /**
     * Inner rather than static so it can use the fragment's m_inflater, getActivity and
     * startActivity. getView reads each field straight from the ModelBranch by position rather
     * than through getItem.
     */
    class BranchOfficeAdapter extends BaseAdapter {
        private ModelBranch modelBranch;

        public BranchOfficeAdapter(ModelBranch modelBranch) {
            this.modelBranch = modelBranch;
        }

        @Override
        public int getCount() {
            return modelBranch.getCount();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views looked up once, then cached in the tag; a
            // recycled row gets its holder back from that tag.
            if (convertView == null) {
                convertView = m_inflater.inflate(R.layout.item_branch_office, parent, false);
                holder = new ViewHolder();
                holder.tvProvince = (TextView) convertView.findViewById(R.id.tv_province);
                holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
                holder.tvFax = (TextView) convertView.findViewById(R.id.tv_fax);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tvPhoneSub = (TextView) convertView.findViewById(R.id.tv_phone_sub);
                holder.btnLocation = convertView.findViewById(R.id.btn_location);
                holder.btnCall = convertView.findViewById(R.id.btn_call);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvProvince.setText(modelBranch.getBranch(position));
            holder.tvLocation.setText(modelBranch.getAddress(position));
            holder.tvFax.setText(modelBranch.getFax(position));
            holder.tvPhone.setText(modelBranch.getPhone_Call(position));
            holder.tvPhoneSub.setText(modelBranch.getPhone(position));
            // Tags and listeners are set again on every bind because a recycled row's buttons
            // still hold the previous row's values. The position is kept in the tag so a click
            // acts on the row now shown.
            holder.btnLocation.setTag(position);
            holder.btnLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        // The tag is the Integer stored by setTag(position), and the cast unboxes
                        // it. The activity is captured here, at click time, for the worker thread
                        // to post its toast to.
                        final int position = (int) v.getTag();
                        final Activity activity = getActivity();
                        // The geocoder may wait on the network, so the lookup runs off the UI
                        // thread and only its toasts are posted back to it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean found = false;
                                try {
                                    // Geocodes the Thai address whatever the UI language is. Any
                                    // exception, such as an I/O failure in the geocoder, leaves
                                    // found false, so the user sees the same no-location toast as
                                    // when nothing matched.
                                    found = findAddress(modelBranch.getAddressTh(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!found) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, activity.getString(R.string.alert_no_location_found), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            });
            // The dial tag is the number from getPhone_Call, the same one shown in tvPhone, not
            // the tvPhoneSub value. ACTION_DIAL only fills the dialer with "tel:" plus that
            // number, and the user still places the call.
            holder.btnCall.setTag(modelBranch.getPhone_Call(position));
            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + v.getTag().toString()));
                        startActivity(callIntent);
                    }
                }
            });

            return convertView;
        }

        /**
         * Returns true only when MapActivity was started. It asks for the first match only. The
         * lookup blocks, so it is called off the UI thread.
         */
        private boolean findAddress(String location) throws Exception {
            Geocoder coder = new Geocoder(getActivity());
            List<Address> addresses;

            addresses = coder.getFromLocationName(location, 1);
            // A null or empty result means no match and returns false, which makes the caller show
            // the no-location toast.
            if (addresses == null || addresses.size() == 0) {
                return false;
            }
            Address address = addresses.get(0);

            if (address != null) {
                Intent mapIntent = new Intent(getActivity(), MapActivity.class);
                // MapActivity gets the coordinates under KEY_LAT_LNG as a two-element double
                // array, latitude first and longitude second, together with the branch office
                // title.
                mapIntent.putExtra(BUNDLE_KEY.KEY_LAT_LNG.getValue(), new double[]{address.getLatitude(), address.getLongitude()});
                mapIntent.putExtra(BUNDLE_KEY.KEY_TITLE.getValue(), getString(R.string.label_branch_office));
                getActivity().startActivity(mapIntent);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Caches one row's views so each is looked up only once per inflated row. btnLocation and
     * btnCall are plain Views because only their tags and click listeners are used.
     */
    static class ViewHolder {
        TextView tvProvince;
        TextView tvLocation;
        TextView tvFax;
        TextView tvPhone;
        TextView tvPhoneSub;
        View btnLocation;
        View btnCall;
    }

}
