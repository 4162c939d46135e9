/*
 * Two-step garage search list driven by the KEY_GARAGE_LIST_TYPE extra of the hosting activity's
 * intent. Types 1 to 3 load a list of provinces or brands. Tapping an entry restarts the same list
 * activity as type 4, 5 or 6 with the chosen name, and that screen loads the matching garages.
 * initConnection fires one request, and onConnectionComplete turns the JSON array into display
 * names plus, for second steps, a detail model; tapping a second-step row opens the detail screen
 * with that garage's fields. A search box narrows the names by prefix, and taps resolve against
 * whichever list is currently displayed.
 */
package com.zaldelix.kpi.fragment;

import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_ADDRESS;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_FAX;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_GARAGE_LIST_TYPE;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_LAT_LNG;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_MAIL;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_NAME;
import static com.zaldelix.kpi.utils.Enum.BUNDLE_KEY.KEY_PHONE;
import static com.zaldelix.kpi.utils.Enum.URLS.URL_BRAND;
import static com.zaldelix.kpi.utils.Enum.URLS.URL_BRAND_STEP2;
import static com.zaldelix.kpi.utils.Enum.URLS.URL_GARAGE_PROVINCE;
import static com.zaldelix.kpi.utils.Enum.URLS.URL_ISURE_GARAGE_STEP2;
import static com.zaldelix.kpi.utils.Enum.URLS.URL_ISURE_PROVINCE;
import static com.zaldelix.kpi.utils.Enum.URLS.URL_ISURE_PROVINCE_STEP2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.FindGarageDetailActivity;
import com.zaldelix.kpi.FindGarageListActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.model.ModelGarage;
import com.zaldelix.kpi.model.ModelISure;
import com.zaldelix.kpi.model.ModelProvinceBrand;
import com.zaldelix.kpi.utils.Parsers;

import core.AdvanceFragment;

import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFindGarageList extends AdvanceFragment {

    /**
     * Extras of the activity's intent, which every step reads to learn its type; initialize must
     * set this before the other methods read it.
     */
    private Bundle bundle;

    // model of province or brand
    private ModelProvinceBrand modelProvinceBrand, mFilteredItems;

    /**
     * Detail rows for a type 4 list, looked up by name when a row is tapped; stays null for the
     * other types.
     */
    private ModelISure modelIsure;

    /**
     * Detail rows for type 5 and 6 lists, used the same way as modelIsure.
     */
    private ModelGarage modelGarage;

    @Override
    public void initialize(Bundle bundle) {
        this.bundle = getActivity().getIntent().getExtras();
    }

    /**
     * All six requests share the JSON-array callback, so the reply is interpreted by the bundle's
     * type, not by which request was sent. A type outside 1 to 6 sends nothing, and the progress
     * view is never hidden.
     */
    @Override
    public void initConnection() {
        // 1-3: first-step lists (iSure province, garage province, brand); 4-6: their second steps
        switch (bundle.getInt(KEY_GARAGE_LIST_TYPE.getValue())) {
            case 1:
                m_aQuery.ajax(URL_ISURE_PROVINCE.getValue(), JSONArray.class, getCallBackJsArray());
                break;
            case 2:
                m_aQuery.ajax(URL_GARAGE_PROVINCE.getValue(), JSONArray.class, getCallBackJsArray());
                break;
            case 3:
                m_aQuery.ajax(URL_BRAND.getValue(), JSONArray.class, getCallBackJsArray());
                break;
            case 4:
                // The name chosen in the first step is appended percent-encoded (UTF-8).
                m_aQuery.ajax(URL_ISURE_PROVINCE_STEP2.getValue()
                        + Uri.encode(bundle.getString(KEY_NAME.getValue())), JSONArray.class,
                        getCallBackJsArray());
                break;
            case 5:
                m_aQuery.ajax(URL_ISURE_GARAGE_STEP2.getValue()
                        + Uri.encode(bundle.getString(KEY_NAME.getValue())), JSONArray.class,
                        getCallBackJsArray());
                break;
            case 6:
                m_aQuery.ajax(URL_BRAND_STEP2.getValue()
                        + Uri.encode(bundle.getString(KEY_NAME.getValue())), JSONArray.class,
                        getCallBackJsArray());
                break;
        }
    }

    @Override
    public void onConnectionComplete(String what, JSONObject m_jsObjResult) {

    }

    @Override
    public void onConnectionComplete(String what, JSONArray m_jsArrResult) {
        try {
            modelProvinceBrand = Parsers.parseModelProvinceBrand(bundle.getInt(KEY_GARAGE_LIST_TYPE.getValue()),
                    m_jsArrResult);
            // Until the user searches, the filtered list is the full list, so tap positions map
            // straight onto the parsed names.
            mFilteredItems = modelProvinceBrand;
            ((ListView) findViewById(R.id.garage_listview)).setAdapter(new GarageAdapter(
                    modelProvinceBrand));

            int type = bundle.getInt(KEY_GARAGE_LIST_TYPE.getValue());

            // Second steps also parse the same array into a detail model, with type 4 using one
            // model and types 5 and 6 another; first steps keep only the names.
            if (type == 4)
                modelIsure = Parsers.parseModelIsure(m_jsArrResult);
            else if (type == 5 || type == 6)
                modelGarage = Parsers.parseModelGarage(m_jsArrResult);

        } catch (Exception e) {
            // Any exception in this block, including one thrown while parsing, is reported with
            // the same timeout toast as a failed request.
            Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Runs after both the success and the exception path, so the progress view disappears once
        // an array reply arrives.
        findViewById(R.id.garage_progress).setVisibility(View.GONE);
    }

    @Override
    public void onConnectionComplete(String what, String str_result) {

    }

    @Override
    public void onConnectionError(String what, int ajaxStatus, String str_errorlog) {
        // After a failed request the models stay null, so the list stays empty and the search box
        // has nothing to filter.
        findViewById(R.id.garage_progress).setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_garage_list, null);
    }

    @Override
    protected void initFragment() {
        ((ListView) findViewById(R.id.garage_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The type is read again on every tap: first steps open another list, and second
                // steps open the detail screen.
                int type = bundle.getInt(KEY_GARAGE_LIST_TYPE.getValue());

                if (type == 1) {
                    Intent intent = new Intent(getActivity(), FindGarageListActivity.class);
                    // Type 1 leads to type 4, 2 to 5 and 3 to 6. The chosen name travels under
                    // KEY_NAME, and the next screen's initConnection appends it to the step-two
                    // URL.
                    intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 4);
                    intent.putExtra(KEY_NAME.getValue(), mFilteredItems.getProvinceBrand(position));
                    getActivity().startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(getActivity(), FindGarageListActivity.class);
                    intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 5);
                    intent.putExtra(KEY_NAME.getValue(), mFilteredItems.getProvinceBrand(position));
                    getActivity().startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(getActivity(), FindGarageListActivity.class);
                    intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 6);
                    intent.putExtra(KEY_NAME.getValue(),
                            mFilteredItems.getProvinceBrand(position));
                    getActivity().startActivity(intent);
                } else if (type == 4) {

                    // position indexes the displayed list, which may be filtered, so the name is
                    // looked up in the detail model; for example, if a search leaves one row,
                    // position 0 can be the fifth garage of the full reply.
                    int index = modelIsure.indexOf(mFilteredItems.getProvinceBrand(position));

                    Intent intent = new Intent(getActivity(), FindGarageDetailActivity.class);
                    intent.putExtra(KEY_NAME.getValue(),
                            mFilteredItems.getProvinceBrand(position));
                    intent.putExtra(KEY_ADDRESS.getValue(), modelIsure.getAddress(index));
                    intent.putExtra(KEY_FAX.getValue(), modelIsure.getFax(index));
                    intent.putExtra(KEY_PHONE.getValue(), modelIsure.getPhone(index));
                    intent.putExtra(KEY_MAIL.getValue(), modelIsure.getEmail(index));
                    intent.putExtra(KEY_LAT_LNG.getValue(), new double[] {
                            modelIsure.getLatitude(index), modelIsure.getLongitude(index)
                    });
                    // Type 4 is forwarded so the detail screen keeps its e-mail field and fills it
                    // from KEY_MAIL.
                    intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 4);
                    getActivity().startActivity(intent);
                } else if (type == 5
                        || type == 6) {

                    Intent intent = new Intent(getActivity(), FindGarageDetailActivity.class);
                    int index = modelGarage.indexOf(mFilteredItems.getProvinceBrand(position));
                    intent.putExtra(KEY_NAME.getValue(), mFilteredItems.getProvinceBrand(position));
                    intent.putExtra(KEY_ADDRESS.getValue(), modelGarage.getAddress(index));
                    intent.putExtra(KEY_FAX.getValue(), modelGarage.getFax(index));
                    intent.putExtra(KEY_PHONE.getValue(), modelGarage.getPhone(index));
                    intent.putExtra(KEY_LAT_LNG.getValue(),
                            new double[] {
                                    modelGarage.getLatitude(index), modelGarage.getLongitude(index)
                            });
                    // Types 5 and 6 are both forwarded as 5, which makes the detail screen hide
                    // the e-mail field and use the dealer-garage title; no KEY_MAIL is sent.
                    intent.putExtra(KEY_GARAGE_LIST_TYPE.getValue(), 5);
                    getActivity().startActivity(intent);
                }
            }
        });

        ((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                    int count) {

                // Non-empty text filters only once data has arrived, so text typed while loading
                // has no effect until it changes again. A reply that arrives later shows the full
                // list whatever the text is.
                if (cs.length() > 0) {
                    if (modelProvinceBrand != null)
                        filterByText(cs);
                } else {
                    // Clearing the text restores the full list and points tap lookups back at it.
                    mFilteredItems = modelProvinceBrand;
                    ((ListView) findViewById(R.id.garage_listview)).setAdapter(new GarageAdapter(
                            modelProvinceBrand));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        int type = bundle.getInt(KEY_GARAGE_LIST_TYPE.getValue());
        // Types 3, 5 and 6 get the dealer-garage title and type 4 gets the iSure-garage title;
        // types 1 and 2 keep the activity's own title.
        if (type == 3 || type == 6
                || type == 5)
            ((TextView) getActivity().findViewById(R.id.tv_title))
                    .setText(getString(R.string.label_find_dealer_garage));
        else if (type == 4)
            ((TextView) getActivity().findViewById(R.id.tv_title))
                    .setText(getString(R.string.label_find_isure_garage));
    }

    /**
     * Rebuilds the displayed list from the full list on every change, keeping names that start
     * with the typed text and ignoring case under the default locale. For example, typing "ab"
     * keeps "Abc" and "ABD" but not "Cab". The order of the full list is kept, and no match gives
     * an empty list.
     */
    private void filterByText(CharSequence charSequence) {
        Vector<String> tmp = new Vector<String>();
        String query = charSequence.toString().toLowerCase(Locale.getDefault());
        if (query != null && query.length() > 0) {
            for (int i = 0; i < modelProvinceBrand.getCount(); i++) {
                if (modelProvinceBrand.getProvinceBrand(i).toLowerCase(Locale.getDefault())
                        .startsWith(query))
                    tmp.add(modelProvinceBrand.getProvinceBrand(i));
            }
        }
        // mFilteredItems is replaced together with the adapter, so tap positions and visible rows
        // always refer to the same list.
        mFilteredItems = new ModelProvinceBrand(tmp);
        ((ListView) findViewById(R.id.garage_listview)).setAdapter(new GarageAdapter(
                mFilteredItems));
    }

    /**
     * Caches the row's text view in the row's tag, so recycled rows skip the findViewById lookup.
     */
    static class ViewHolder {
        TextView tvGarage;
    }

    /**
     * Shows one name per row from the model it was built with; the fragment creates a new adapter
     * on each list change instead of updating this one.
     */
    class GarageAdapter extends BaseAdapter {

        private ModelProvinceBrand modelProvinceBrand;

        public GarageAdapter(ModelProvinceBrand modelProvinceBrand) {
            this.modelProvinceBrand = modelProvinceBrand;
        }

        @Override
        public int getCount() {
            // the list may still be loading when the search text is cleared
            return modelProvinceBrand == null ? 0 : modelProvinceBrand.getCount();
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

            if (convertView == null) {
                // Inflated against the list with attachToRoot set to false, so the row's layout
                // parameters come from the ListView, which attaches the row itself.
                convertView = m_inflater.inflate(R.layout.item_garage, parent, false);
                holder = new ViewHolder();

                holder.tvGarage = (TextView) convertView.findViewById(R.id.tv_garage);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.tvGarage.setText(modelProvinceBrand.getProvinceBrand(position));

            return convertView;
        }

    }
}
