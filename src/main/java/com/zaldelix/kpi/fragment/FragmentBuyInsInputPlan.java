/*
 * Collects a travel plan (route, start and end dates, day count and number of travelers) and
 * passes it as intent extras to BuyInsChPlanActivity. The insType value from the launching intent,
 * 1 or 2, decides what is fetched and how the form behaves. Type 1 loads a province list in the
 * saved language; type 2 loads two country lists, one tied to each checkbox. One date-picker
 * dialog serves both date fields: the tapped view sets pickerType so onDateSet knows which field
 * to fill, and a Calendar shared by the dialog callback and the year-checkbox listener carries the
 * applied date. A route counts as chosen once its hint TextView is hidden; checkValidInformation
 * reads that before onClick builds the extras.
 */
package com.zaldelix.kpi.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.BuyInsChPlanActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.model.ModelCountry;
import com.zaldelix.kpi.model.ModelProvince;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Parsers;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are looked up by id on every access, so much of the form's state lives in the widgets
 * themselves: text, tag, visibility and checked state.
 */
public class FragmentBuyInsInputPlan extends AdvanceFragment implements OnClickListener{

    /**
     * One dialog is reused for both dates; initFragment fixes its minimum date to tomorrow, so
     * neither date can be earlier.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * 1 when the start-date field or button opened the dialog, 2 for the end date; onDateSet reads
     * it to pick the target field. It stays 0 until the first tap, and onDateSet does nothing for
     * 0.
     */
    private int pickerType;

    private Bundle bundle;
    /**
     * Every branch in this class handles only 1 or 2; any other value fetches nothing and passes
     * validation without checks.
     */
    private int insType;

    /**
     * Set by the province response for type 1 and null until then; the hint click handlers test it
     * so a spinner is never opened without data.
     */
    private ModelProvince modelProvince;
    /**
     * Schengen and non-Schengen country lists for type 2, each set by its own response in
     * whichever order they arrive. The day checkbox is paired with the Schengen list and the year
     * checkbox with the other.
     */
    private ModelCountry modelCountrySchg,modelCountryNonSchg;


    /**
     * Reads insType before any request or view setup uses it; getExtras is dereferenced at once,
     * so the launching intent must carry extras.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        bundle = getActivity().getIntent().getExtras();
        insType = bundle.getInt(Enum.BUNDLE_KEY.KEY_INS_TYPE.getValue());
    }

    /**
     * Starts the asynchronous fetches for the current type: one province list whose URL depends on
     * the saved language, or both country lists. The JSONArray overload of onConnectionComplete
     * tells the results apart by URL.
     */
    @Override
    public void initConnection() {
        if (insType==1){
            if(Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue()))
                m_aQuery.ajax(URLS.URL_PROVINCE_TH.getValue(), JSONArray.class, getCallBackJsArray());
            else
                m_aQuery.ajax(URLS.URL_PROVINCE_ENG.getValue(), JSONArray.class, getCallBackJsArray());
        }
        else if (insType==2){
            // Both requests go out together; neither depends on the other.
            m_aQuery.ajax(URLS.URL_COUNTRY_SCHENGEN.getValue(), JSONArray.class, getCallBackJsArray());
            m_aQuery.ajax(URLS.URL_COUNTRY_NONSCHENGEN.getValue(), JSONArray.class, getCallBackJsArray());
        }
    }

    /**
     * Only JSONArray responses are expected here; object and string results are ignored.
     */
    @Override
    public void onConnectionComplete(String url, JSONObject m_jsObjResult) {
    }

    /**
     * Routes a response by comparing its URL with the requested constants. A province response
     * builds one ArrayAdapter of Thai or English names, shared by both spinners. Country responses
     * only store the parsed model, because the destination adapter is built later, when a checkbox
     * or the destination hint asks for it.
     */
    @Override
    public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
        try{
            if (url.equals(URLS.URL_PROVINCE_TH.getValue()) || url.equals(URLS.URL_PROVINCE_ENG.getValue())){
                modelProvince = Parsers.parseModelProvince(m_jsArrResult);
                ArrayAdapter<String> dataAdapter;
                if(Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())){
                    dataAdapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, modelProvince.getNameThArray());
                }
                else{
                    dataAdapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, modelProvince.getNameEnArray());
                }
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((Spinner) findViewById(R.id.spinner_departure)).setAdapter(dataAdapter);
                ((Spinner) findViewById(R.id.spinner_destination)).setAdapter(dataAdapter);
            }else if (url.equals(URLS.URL_COUNTRY_SCHENGEN.getValue())){
                modelCountrySchg =Parsers.parseModelCountry(m_jsArrResult);
            }else if (url.equals(URLS.URL_COUNTRY_NONSCHENGEN.getValue())){
                modelCountryNonSchg =Parsers.parseModelCountry(m_jsArrResult);
            }
        }
        catch (Exception e){
            // Any parse or view failure shows the same message as a network error. If parsing
            // throws, the model field keeps its previous value, which is null on first load.
            Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionComplete(String url, String str_result) {
    }

    /**
     * Any failed request, whatever its URL, shows the timeout message; the matching model stays
     * null, so the hint click handlers keep the spinners closed.
     */
    @Override
    public void onConnectionError(String url, int errorCode, String str_errorlog) {
        Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buyins_input_plan,null);
    }

    /**
     * Sets up the date dialog, the default start date, the type-specific labels and all listeners.
     * The Calendar created here is captured by the dialog callback and the year listener and
     * changed by both, so after the first pick it holds the last applied date rather than
     * tomorrow.
     */
    @Override
    protected void initFragment() {
        final Calendar calendar = Calendar.getInstance();
        // Starts from tomorrow, and adding a day rolls the month and year over: 31 Dec 2024
        // becomes 1 Jan 2025. mYear, mMonth and mDay keep this date for the year-checkbox reset.
        calendar.add(Calendar.DATE, 1);
        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writes the pick into the shared Calendar; monthOfYear is zero-based like
                // Calendar.MONTH, so no adjustment is needed.
                calendar.set(year, monthOfYear, dayOfMonth);
                // Dates are shown as day/month followed by the year plus 543, added by hand
                // because the pattern stops before the year: picking 5 March 2025 shows
                // 05/03/2568.
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/");
                int year_TH = year + 543;

                // For a start date, the Date is stored in the view's tag, which end-date checks
                // read later. The end date and period are cleared so an old range does not remain
                // beside a new start.
                if (pickerType == 1) {
                    ((TextView) findViewById(R.id.edt_start_date)).setTag(calendar.getTime());
                    ((TextView) findViewById(R.id.edt_start_date)).setText(dateFormat.format(calendar.getTime()) + year_TH);
                    ((TextView) findViewById(R.id.edt_end_date)).setText("");
                    ((TextView) findViewById(R.id.edt_day_period)).setText("");
                    // In type 1 year mode the end date is derived, not picked, so a new start gets
                    // its one-year end and period at once.
                    if (insType == 1 && ((CheckBox) findViewById(R.id.chk_type_year)).isChecked()){
                        setPeriodNextYear(calendar);
                    }
                } else if (pickerType == 2) {
                    // Reads the start from the tag that every start-date write sets, not from the
                    // displayed text.
                    Date date_start = (Date) findViewById(R.id.edt_start_date).getTag();
                    Calendar calendar_start = Calendar.getInstance();
                    calendar_start.setTime(date_start);
                    // An end strictly before the start is rejected with a message and nothing
                    // changes; because after is strict, an end equal to the start passes.
                    if (date_start.after(calendar.getTime())) {
                        Toast.makeText(getActivity(), getString(R.string.alert_destination_date_wrong), Toast.LENGTH_LONG).show();
                    } else {
                        if (insType == 2) {
                            // Type 2 caps the range: when Utils.daysBetween reports more than 90
                            // days, the end becomes the start plus one year and the displayed year
                            // is recomputed. Example: start 10/01/2025 with end 20/06/2025 becomes
                            // end 10/01/2026, shown as 10/01/2569.
                            if (Utils.daysBetween(calendar_start, calendar)>90) {
                                calendar.set(calendar_start.get(Calendar.YEAR), calendar_start.get(Calendar.MONTH), calendar_start.get(Calendar.DAY_OF_MONTH));
                                calendar.add(Calendar.YEAR, 1);
                                year_TH = calendar.get(Calendar.YEAR) + 543;
                            }
                        }
                        ((TextView) findViewById(R.id.edt_end_date)).setText(dateFormat.format(calendar.getTime()) + year_TH);
                        ((TextView) findViewById(R.id.edt_day_period)).setText("" + Utils.daysBetween(calendar_start, calendar));
                    }
                }
            }
        }, mYear, mMonth, mDay);
        // Set while the Calendar still holds tomorrow, so both date fields keep that lower bound
        // even after the Calendar changes.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/");
        final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        // Same offset as elsewhere, computed by formatting the year and parsing it back: a date in
        // 2025 gives 2568.
        final int year_TH = Integer.parseInt(yearFormat.format(calendar.getTime())) + 543;
        ((TextView) findViewById(R.id.edt_start_date)).setTag(calendar.getTime());
        ((TextView) findViewById(R.id.edt_start_date)).setText(dateFormat.format(calendar.getTime()) + year_TH);
        //insType 2 = visa insurance, departure is always Thailand
        if (insType == 2) {
            ((TextView) findViewById(R.id.spinner_title_hint_departure)).setText("Thailand");
            ((TextView) findViewById(R.id.spinner_title_hint_departure)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.tv_ins_type1)).setText(getString(R.string.label_ins_type_schengen_visa));
            ((TextView) findViewById(R.id.tv_ins_type2)).setText(getString(R.string.label_ins_type_visa));
        }

        ((CheckBox) findViewById(R.id.chk_type_day)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
            // Checking the day box unchecks the year box first. That setChecked fires the year
            // listener synchronously, but only when the year box was checked, and the type 1 block
            // below runs after it, so the day-mode UI overwrites the year-mode UI. The block runs
            // on both check and uncheck.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((CheckBox) findViewById(R.id.chk_type_year)).setChecked(false);
                }
                // Type 1 day mode clears the range, re-enables the end date and resets both routes
                // to grey placeholder hints with click handlers, so the user must choose provinces
                // again. The hidden spinners keep their adapters and last selection.
                if (insType == 1) {
                    ((TextView) findViewById(R.id.edt_end_date)).setText("");
                    ((TextView) findViewById(R.id.edt_day_period)).setText("");
                    findViewById(R.id.btn_select_end_date).setAlpha(1);
                    findViewById(R.id.edt_end_date).setOnClickListener(FragmentBuyInsInputPlan.this);
                    findViewById(R.id.btn_select_end_date).setOnClickListener(FragmentBuyInsInputPlan.this);

                    findViewById(R.id.spinner_departure).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.spinner_title_hint_departure)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.spinner_title_hint_departure)).setText(getString(R.string.hint_departure));
                    ((TextView) findViewById(R.id.spinner_title_hint_departure)).setTextColor(getResources().getColor(R.color.grey));
                    ((TextView) findViewById(R.id.spinner_title_hint_departure)).setOnClickListener(FragmentBuyInsInputPlan.this);

                    findViewById(R.id.spinner_destination).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.spinner_title_hint_destination)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.spinner_title_hint_destination)).setText(getString(R.string.hint_destination));
                    ((TextView) findViewById(R.id.spinner_title_hint_destination)).setTextColor(getResources().getColor(R.color.grey));
                    ((TextView) findViewById(R.id.spinner_title_hint_destination)).setOnClickListener(FragmentBuyInsInputPlan.this);
                } else if (insType == 2) {
                    // Type 2 switches the destination list to Schengen countries if they have
                    // loaded; otherwise the spinner keeps its current adapter, and the hint click
                    // handles the unloaded case.
                    if (modelCountrySchg != null) {
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item, modelCountrySchg.getNameEnArray());
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ((Spinner) findViewById(R.id.spinner_destination)).setAdapter(dataAdapter);
                    }
                }
            }
        });
        ((CheckBox) findViewById(R.id.chk_type_year)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
            // Mirrors the day listener: it clears the day box, then its block runs whether this
            // box became checked or unchecked.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((CheckBox) findViewById(R.id.chk_type_day)).setChecked(false);
                }
                if (insType == 1) {
                    // Resets the start to tomorrow, discarding any picked start, and fills a
                    // one-year range from it.
                    calendar.set(mYear, mMonth, mDay);
                    setPeriodNextYear(calendar);

                    // The end date is derived in this mode, so its button is dimmed and both
                    // end-date views lose their click handler; the day listener restores them.
                    findViewById(R.id.btn_select_end_date).setAlpha((float) 0.25);
                    findViewById(R.id.edt_end_date).setOnClickListener(null);
                    findViewById(R.id.btn_select_end_date).setOnClickListener(null);

                    // Routes are fixed in year mode: the spinners are hidden and the hints are
                    // shown in black with the fixed label and no click handler. The hints stay
                    // visible, but checkValidInformation does not test them in year mode, so they
                    // do not count as a missing route.
                    findViewById(R.id.spinner_departure).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.spinner_title_hint_departure)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.spinner_title_hint_departure)).setTextColor(Color.BLACK);
                    ((TextView) findViewById(R.id.spinner_title_hint_departure)).setOnClickListener(null);

                    findViewById(R.id.spinner_destination).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.spinner_title_hint_destination)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.spinner_title_hint_destination)).setTextColor(Color.BLACK);
                    ((TextView) findViewById(R.id.spinner_title_hint_destination)).setOnClickListener(null);

                    // The Thai-language label is used when the saved language is TH, matching the
                    // values sent on submit for year mode.
                    if(Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())){
                        ((TextView)findViewById(R.id.spinner_title_hint_departure)).setText("ประเทศไทย");
                        ((TextView)findViewById(R.id.spinner_title_hint_destination)).setText("ประเทศไทย");
                    }
                    else{
                        ((TextView)findViewById(R.id.spinner_title_hint_departure)).setText("Thailand");
                        ((TextView)findViewById(R.id.spinner_title_hint_destination)).setText("Thailand");
                    }

                }else if(insType == 2){
                    // Type 2 year mode uses the non-Schengen list under the same rule: the adapter
                    // is replaced only if the list has loaded.
                    if (modelCountryNonSchg!=null){
                        ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item,modelCountryNonSchg.getNameEnArray());
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ((Spinner) findViewById(R.id.spinner_destination)).setAdapter(dataAdapter);
                    }

                }
            }
        });

        ((Spinner) findViewById(R.id.spinner_departure)).setOnItemSelectedListener(new OnItemSelectedListener() {
            // Selection needs no handling; both spinners are read with getSelectedItem on submit.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((Spinner) findViewById(R.id.spinner_destination)).setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // These end-date handlers are the starting state; the checkbox listeners later remove or
        // restore them.
        findViewById(R.id.spinner_title_hint_departure).setOnClickListener(this);
        findViewById(R.id.spinner_title_hint_destination).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.edt_start_date).setOnClickListener(this);
        findViewById(R.id.edt_end_date).setOnClickListener(this);
        findViewById(R.id.btn_select_start_date).setOnClickListener(this);
        findViewById(R.id.btn_select_end_date).setOnClickListener(this);
    }


    /**
     * Fills a one-year range from the given date without changing it, since the end comes from a
     * clone. The start tag and text are rewritten as well, so callers can pass a freshly reset
     * Calendar. Example: 10/01/2025 gives start 10/01/2568 and end 10/01/2569, with the period
     * taken from Utils.daysBetween.
     */
    private void setPeriodNextYear(Calendar calendar){
        Calendar calendarNextYear = (Calendar) calendar.clone();
        calendarNextYear.add(Calendar.YEAR,1);
        int year_TH = calendarNextYear.get(Calendar.YEAR)+543;

        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/");

        ((TextView)findViewById(R.id.edt_start_date)).setTag(calendar.getTime());
        ((TextView) findViewById(R.id.edt_start_date)).setText(dateFormat.format(calendar.getTime()) + (calendar.get(Calendar.YEAR) + 543));
        ((TextView) findViewById(R.id.edt_end_date)).setText(dateFormat.format(calendarNextYear.getTime()) + year_TH);
        ((TextView) findViewById(R.id.edt_day_period)).setText(""+Utils.daysBetween(calendar,calendarNextYear));
    }

    /**
     * Checks the form in display order, stops at the first problem with a message (usually
     * focusing the field) and returns true only when nothing failed. A route counts as missing
     * while its hint view is visible, since a hint is hidden only when a spinner with data is
     * opened. Types other than 1 and 2 pass without checks.
     */
    public boolean checkValidInformation(){
        if (insType==1){
            // Type 1 needs one of the two boxes checked before anything else is tested.
            if (((CheckBox) findViewById(R.id.chk_type_day)).isChecked() || ((CheckBox) findViewById(R.id.chk_type_year)).isChecked()) {
                // Day mode checks departure, destination, end date and traveler count, in that
                // order.
                if (((CheckBox) findViewById(R.id.chk_type_day)).isChecked()) {
                    if (findViewById(R.id.spinner_title_hint_departure).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.spinner_title_hint_departure).requestFocus();
                        Toast.makeText(getActivity(), getString(R.string.alert_please_selected_departure), Toast.LENGTH_LONG).show();
                        return false;
                    } else if (findViewById(R.id.spinner_title_hint_destination).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.spinner_title_hint_destination).requestFocus();
                        Toast.makeText(getActivity(), getString(R.string.alert_please_selected_destination), Toast.LENGTH_LONG).show();
                        return false;
                    } else if (((TextView) findViewById(R.id.edt_end_date)).getText().toString().equals("")) {
                        Toast.makeText(getActivity(), getString(R.string.alert_please_selected_destination_date), Toast.LENGTH_LONG).show();
                        return false;
                    } else if (((TextView) findViewById(R.id.edt_number_traveler)).getText().toString().equals("")) {
                        // Only emptiness is tested here; the numeric range of the traveler count
                        // is checked in onClick after this returns true.
                        findViewById(R.id.edt_number_traveler).requestFocus();
                        Toast.makeText(getActivity(), getString(R.string.alert_please_selected_number_traveler), Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    // Year mode has a derived range and a fixed route, so only the traveler count
                    // is left to check.
                    if (((TextView) findViewById(R.id.edt_number_traveler)).getText().toString().equals("")) {
                        findViewById(R.id.edt_number_traveler).requestFocus();
                        Toast.makeText(getActivity(), getString(R.string.alert_please_selected_number_traveler), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
            else{
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_travel_type), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else if (insType == 2){
            // Type 2 needs a travel type, then a destination, end date and traveler count;
            // departure is not checked because it has a fixed value.
            if (!((CheckBox) findViewById(R.id.chk_type_day)).isChecked() && !((CheckBox) findViewById(R.id.chk_type_year)).isChecked()){
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_travel_type), Toast.LENGTH_LONG).show();
                return false;
            }

            if (findViewById(R.id.spinner_title_hint_destination).getVisibility()==View.VISIBLE){
                findViewById(R.id.spinner_title_hint_destination).requestFocus();
                Toast.makeText(getActivity(),getString(R.string.alert_please_selected_destination), Toast.LENGTH_LONG).show();
                return false;
            }
            else if(((TextView)findViewById(R.id.edt_end_date)).getText().toString().equals("")){
                findViewById(R.id.edt_number_traveler).requestFocus();
                Toast.makeText(getActivity(),getString(R.string.alert_please_selected_destination_date), Toast.LENGTH_LONG).show();
                return false;
            }
            else if(((TextView)findViewById(R.id.edt_number_traveler)).getText().toString().equals("")){
                findViewById(R.id.edt_number_traveler).requestFocus();
                Toast.makeText(getActivity(),getString(R.string.alert_please_selected_number_traveler), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches by view id: the hints open spinners, the submit button validates and launches the
     * next screen, and the four date views set pickerType before showing the shared dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spinner_title_hint_departure:
                // Until the province list has arrived, the hints stay, so validation still
                // reports a missing route.
                if (insType == 1 && modelProvince != null) {
                    ((Spinner) findViewById(R.id.spinner_departure)).setVisibility(View.VISIBLE);
                    ((Spinner) findViewById(R.id.spinner_departure)).performClick();
                    findViewById(R.id.spinner_title_hint_departure).setVisibility(View.GONE);
                }
                break;
            case R.id.spinner_title_hint_destination:
                if (insType == 1 && modelProvince != null) {
                    ((Spinner) findViewById(R.id.spinner_destination)).setVisibility(View.VISIBLE);
                    ((Spinner) findViewById(R.id.spinner_destination)).performClick();
                    findViewById(R.id.spinner_title_hint_destination).setVisibility(View.GONE);
                } else if (insType==2){
                    // For a type 2 destination the list depends on the travel type, so with
                    // neither box checked the day box is checked first. That also fires the day
                    // listener, which may set an adapter that is replaced below.
                    ArrayAdapter<String> dataAdapter = null;
                    if (!((CheckBox) findViewById(R.id.chk_type_day)).isChecked() && !((CheckBox) findViewById(R.id.chk_type_year)).isChecked()){
                        ((CheckBox) findViewById(R.id.chk_type_day)).setChecked(true);
                    }
                    // Day selects the Schengen list and year the non-Schengen one. If the needed
                    // list has not loaded, the break leaves the hint visible, so validation still
                    // reports a missing destination.
                    if (((CheckBox) findViewById(R.id.chk_type_day)).isChecked()) {
                        if (modelCountrySchg != null) {
                            dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, modelCountrySchg.getNameEnArray());
                        }
                        else {
                            break;
                        }
                    } else if (((CheckBox) findViewById(R.id.chk_type_year)).isChecked()) {
                        if(modelCountryNonSchg!=null){
                            dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, modelCountryNonSchg.getNameEnArray());
                        }
                        else {
                            break;
                        }
                    }
                    // By here one box is checked and its list has loaded, so dataAdapter is set.
                    // The spinner is shown and opened with performClick, then the hint is hidden,
                    // which validation reads as a chosen destination.
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((Spinner) findViewById(R.id.spinner_destination)).setVisibility(View.VISIBLE);
                    ((Spinner) findViewById(R.id.spinner_destination)).setAdapter(dataAdapter);
                    ((Spinner) findViewById(R.id.spinner_destination)).performClick();
                    findViewById(R.id.spinner_title_hint_destination).setVisibility(View.GONE);
                }
                break;
            case R.id.btn_submit:
                // Checks run in order, and each failure shows a message and breaks out without
                // launching: form validation, then the traveler range, then the type 1 day period.
                if (checkValidInformation()) {
                    try {
                        // The traveler count must parse to 1 through 5 inclusive. 0 or 6 takes the
                        // else branch, and non-numeric text such as "2a" throws
                        // NumberFormatException, caught below with the same message.
                        if (Integer.parseInt(((TextView) findViewById(R.id.edt_number_traveler)).getText().toString())<= 5
                                && Integer.parseInt(((TextView) findViewById(R.id.edt_number_traveler)).getText().toString())>0) {
                            ;
                        } else {
                            findViewById(R.id.edt_number_traveler).requestFocus();
                            Toast.makeText(getActivity(), getString(R.string.alert_people_not_invalid), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    catch (Exception e){
                        findViewById(R.id.edt_number_traveler).requestFocus();
                        Toast.makeText(getActivity(), getString(R.string.alert_people_not_invalid), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        break;
                    }

                    // Type 1 day mode allows at most 90 days; a larger period, or a period field
                    // that does not parse, gives the period message. Type 2 needs no check here
                    // because onDateSet already turns longer ranges into one year.
                    try {
                        if (insType == 1 && ((CheckBox)findViewById(R.id.chk_type_day)).isChecked()
                                && Integer.parseInt(((TextView) findViewById(R.id.edt_day_period)).getText().toString()) > 90) {
                            Toast.makeText(getActivity(), getString(R.string.alert_period_not_invalid), Toast.LENGTH_LONG).show();
                            break;
                        }

                    }
                    catch (Exception e){
                        Toast.makeText(getActivity(), getString(R.string.alert_period_not_invalid), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        break;
                    }

                    // Changes the submit button's appearance before the next activity starts.
                    findViewById(R.id.btn_submit).setBackgroundResource(R.drawable.btn_send);
                    ((ImageView)findViewById(R.id.ic_submit)).setImageResource(R.drawable.arrow_next_act);
                    // Packs the form into extras under BUNDLE_KEY values: the traveler count as an
                    // int, the dates and period as their displayed strings.
                    Intent intent = new Intent(getActivity(), BuyInsChPlanActivity.class);
                    //KEY_COUNT_PEOPLE
                    intent.putExtra(Enum.BUNDLE_KEY.KEY_COUNT_PEOPLE.getValue(),
                            Integer.parseInt(((TextView) findViewById(R.id.edt_number_traveler)).getText().toString()));

                    // The Schengen flag follows the day box, the same pairing that chose the
                    // destination list.
                    if(insType == 2){
                        //KEY_IS_SCHENGEN
                        if(((CheckBox) findViewById(R.id.chk_type_day)).isChecked())
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_IS_SCHENGEN.getValue(), true);
                        else
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_IS_SCHENGEN.getValue(), false);
                    }
                    //KEY_PLAN_TYPE
                    if (Integer.parseInt(((TextView)findViewById(R.id.edt_day_period)).getText().toString()) <= 90) {
                        // The plan type uses 90 days as the boundary: a period of "30" is daily,
                        // while a one-year range such as 365 is yearly. The label is localized by
                        // the saved language.
                        if(Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue()))
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TYPE.getValue(), "รายวัน");
                        else
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TYPE.getValue(), "Daily");
                    }
                    else{
                        if(Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue()))
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TYPE.getValue(), "รายปี");
                        else
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TYPE.getValue(), "Yearly");
                    }

                    //KEY_PLAN_FROM and KEY_PLAN_TO
                    if (insType == 1) {
                        if (((CheckBox) findViewById(R.id.chk_type_day)).isChecked()) {
                            // getSelectedItem is only reached after validation has confirmed that
                            // both hints are hidden, which they are only once the province list
                            // has filled both spinners.
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_FROM.getValue(),((Spinner) findViewById(R.id.spinner_departure)).getSelectedItem().toString());
                            intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TO.getValue(),((Spinner) findViewById(R.id.spinner_destination)).getSelectedItem().toString());
                        } else {
                            // Year mode has no spinner choice, so both ends get the fixed label
                            // shown in the hints, localized the same way.
                            if(Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())){
                                intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TO.getValue(), "ประเทศไทย");
                                intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_FROM.getValue(), "ประเทศไทย");
                            }
                            else{
                                intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TO.getValue(), "Thailand");
                                intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_FROM.getValue(), "Thailand");
                            }

                        }
                    } else if (insType == 2) {
                        // The destination spinner holds an item here, because validation requires
                        // its hint hidden, and the hint is hidden only after an adapter from a
                        // loaded list is set.
                        intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_FROM.getValue(), "Thailand");
                        intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_TO.getValue(),((Spinner) findViewById(R.id.spinner_destination)).getSelectedItem().toString());
                    }

                    //KEY_PLAN_DAY1 and KEY_PLAN_DAY2
                    intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_DAY1.getValue(), ((TextView) findViewById(R.id.edt_start_date)).getText().toString());
                    // Dates go as displayed text, so the next screen receives the day/month plus
                    // offset-year format built above.
                    intent.putExtra(Enum.BUNDLE_KEY.KEY_PLAN_DAY2.getValue(), ((TextView) findViewById(R.id.edt_end_date)).getText().toString());

                    //KEY_COUNT_DAY
                    intent.putExtra(Enum.BUNDLE_KEY.KEY_COUNT_DAY.getValue(), ((TextView) findViewById(R.id.edt_day_period)).getText().toString());

                    //KEY_LANG
                    if(Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue()))
                        intent.putExtra(Enum.BUNDLE_KEY.KEY_LANG.getValue(), 0);
                    else
                        intent.putExtra(Enum.BUNDLE_KEY.KEY_LANG.getValue(), 1);

                    //KEY_INS_TYPE
                    intent.putExtra(Enum.BUNDLE_KEY.KEY_INS_TYPE.getValue(),insType);

                    // Reached only after every check above passed; the language extra is 0 for TH
                    // and 1 otherwise.
                    getActivity().startActivity(intent);
                }
                break;
            // The start-date field and button both open the dialog with pickerType 1, and the
            // end-date pair below uses 2. The end-date pair cannot be tapped while type 1 year
            // mode has removed its handlers.
            case R.id.edt_start_date:
                pickerType = 1;
                datePickerDialog.show();
                break;
            case R.id.btn_select_start_date:
                pickerType = 1;
                datePickerDialog.show();
                break;
            case R.id.edt_end_date:
                pickerType = 2;
                datePickerDialog.show();
                break;
            case R.id.btn_select_end_date:
                pickerType = 2;
                datePickerDialog.show();
                break;
        }
    }
}
