/*
 * Fills the menu pane from a string array and routes taps to screens and languages. A list tap
 * passes its position to performMenuAction, which opens the class at that index of
 * MENU_ACTIVITIES, so the resource array and the class array must stay aligned. The two language
 * buttons store the choice through Shared and then recreate the host activity, whose
 * attachBaseContext re-reads it through MainApplication.applyLang. No network work happens here,
 * so every AdvanceFragment connection hook is left empty.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldelix.kpi.BuyInsMenuActivity;
import com.zaldelix.kpi.ClaimCallActivity;
import com.zaldelix.kpi.ClaimOnlineMenuActivity;
import com.zaldelix.kpi.ContactUsActivity;
import com.zaldelix.kpi.EmergencyCallActivity;
import com.zaldelix.kpi.FindGarageMenuActivity;
import com.zaldelix.kpi.IPaymentMenuActivity;
import com.zaldelix.kpi.MainActivity;
import com.zaldelix.kpi.MyProfileActivity;
import com.zaldelix.kpi.PSurveyMenuActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Shared;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's menu pane: one entry per feature plus Home (entry 2), and the TH/EN language choice.
 */
public class FragmentMainMenu extends AdvanceFragment implements View.OnClickListener {

    /**
     * The screen of each entry of R.array.menu_entries, in the same order.
     */
    private static final Class<?>[] MENU_ACTIVITIES = {
            MyProfileActivity.class,
            ContactUsActivity.class,
            MainActivity.class,
            BuyInsMenuActivity.class,
            IPaymentMenuActivity.class,
            ClaimOnlineMenuActivity.class,
            PSurveyMenuActivity.class,
            FindGarageMenuActivity.class,
            EmergencyCallActivity.class,
            ClaimCallActivity.class
    };

    /**
     * The menu keeps no state of its own; views are wired up later, in initFragment.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {

    }

    /**
     * Nothing is fetched, so the onConnectionComplete and onConnectionError callbacks below never
     * have work to do.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds R.id.menu_listview and the two language buttons that initFragment looks
        // up.
        return inflater.inflate(R.layout.fragment_main_menu, null);
    }

    @Override
    protected void initFragment() {
        // Runs after onCreateView, so the inflated layout is there to search.
        ListView menuList = (ListView) findViewById(R.id.menu_listview);
        // Each row's text comes from R.array.menu_entries in the current locale, so the labels
        // follow the chosen language after a recreate.
        menuList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.menu_entries)));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the index into MENU_ACTIVITIES; for
                // example, position 3 opens BuyInsMenuActivity.
                performMenuAction(position);
            }
        });

        // Both language buttons share this fragment's onClick, which tells them apart by view id.
        findViewById(R.id.btn_lang_th).setOnClickListener(this);
        findViewById(R.id.btn_lang_en).setOnClickListener(this);
    }

    /**
     * Opens the screen of entry index; the calling screen stays open.
     */
    public void performMenuAction(int index) {
        // An index outside 0–9 throws ArrayIndexOutOfBoundsException. Choosing Home (index 2)
        // starts another MainActivity on top of the current screen instead of returning to an
        // existing one.
        startActivity(new Intent(getActivity(), MENU_ACTIVITIES[index]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lang_th:
                Shared.commitLang(getActivity(), Enum.LANG.TH.getValue());
                break;
            case R.id.btn_lang_en:
                Shared.commitLang(getActivity(), Enum.LANG.EN.getValue());
                break;
        }
        // Runs after either button, even when the chosen language is already the stored one. The
        // new activity instance picks up the stored value in attachBaseContext, so every string,
        // including the menu labels, is reloaded.
        getActivity().recreate();
    }
}
