/*
 * Collects the main insured person's details for an insurance purchase and hands them to the next
 * screen. On start it reads the intent extras and insType, requests a province list in the stored
 * language, and fills the province spinner. Choosing a province requests its districts, which fill
 * the district spinner. A first dialog offers to prefill from the stored profile; for insType 2 it
 * also switches the form to English-only entries, with a watcher that wipes the fields when Thai
 * text appears. On submit, checkInformation validates the fields in a fixed order, then the values
 * are written into the same bundle and sent to the traveler screen or the submit screen, depending
 * on the people count.
 */
package com.zaldelix.kpi.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.BuyInsInputTravelerActivity;
import com.zaldelix.kpi.BuyInsSubmitActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.model.ModelProvince;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Parsers;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each spinner (title, card type, province, district) is paired with a hint view that stays shown
 * until the user taps it. The hint's visibility, not the spinner's selection, is what
 * checkInformation treats as "not chosen yet".
 */
public class FragmentBuyInsInput extends AdvanceFragment implements View.OnClickListener {

    /**
     * Intent extras, read once in initialize. Submit writes the form values into this same object
     * and sends it on, so keys already present, such as the people count, travel forward with
     * them.
     */
    private Bundle bundle;
    /**
     * The code branches on 1 and 2. Value 1 with the Thai language gives Thai names and the Thai
     * title offset; 2 forces English entries. For any other value, OK in the first dialog does
     * nothing and names show in English.
     */
    private int insType;

    /**
     * Parsed province list whose positions match the province spinner rows, so getId(pos) in the
     * selection listener maps a row back to a province id.
     */
    private ModelProvince modelProvince;
    /**
     * Stays null until the first district reply is parsed; the district hint ignores taps while it
     * is null.
     */
    private ModelProvince modelDistrict;

    @Override
    public void initialize(Bundle savedInstanceState) {
        bundle = getActivity().getIntent().getExtras();
        // Read before any dialog or reply handler uses it, because all of them branch on it.
        insType = bundle.getInt(Enum.BUNDLE_KEY.KEY_INS_TYPE.getValue());
    }

    @Override
    public void initConnection() {

        // Only the request URL depends on the language; the array reply handler accepts either
        // province URL.
        if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())) {
            m_aQuery.ajax(Enum.URLS.URL_PROVINCE_TH.getValue(), JSONArray.class, getCallBackJsArray());
        } else {
            m_aQuery.ajax(Enum.URLS.URL_PROVINCE_ENG.getValue(), JSONArray.class, getCallBackJsArray());
        }

    }

    @Override
    public void onConnectionComplete(String url, JSONObject m_jsObjResult) {

    }

    @Override
    public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
        try {
            // Replies are routed by URL. Province replies must match one of the two URLs exactly,
            // while district replies are matched by prefix because the province id is appended to
            // the base URL.
            if (url.equals(Enum.URLS.URL_PROVINCE_TH.getValue()) || url.equals(Enum.URLS.URL_PROVINCE_ENG.getValue())) {

                // Stored before the adapter is set, so the province selection listener always
                // finds a parsed list to index into.
                modelProvince = Parsers.parseModelProvince(m_jsArrResult);

                ArrayAdapter<String> dataAdapter;

                // Thai names appear only when the language is Thai and insType is 1. Thai with
                // insType 2 falls to English, in line with the English-only rule for that type.
                if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())) {

                    if (insType == 1) {
                        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, modelProvince.getNameThArray());
                    } else {
                        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, modelProvince.getNameEnArray());
                    }

                } else {

                    dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, modelProvince.getNameEnArray());
                }

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((Spinner) findViewById(R.id.spinner_province)).setAdapter(dataAdapter);

            } else if (url.startsWith(Enum.URLS.URL_DISTRICT.getValue())) {

                // Replaced on each district reply, so its rows always match the district spinner's
                // current adapter.
                modelDistrict = Parsers.parseModelDistrict(m_jsArrResult);

                ArrayAdapter<String> dataAdapter;

                // Same language rule as the province list, written as one combined condition.
                if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue()) && insType == 1) {
                    dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, modelDistrict.getNameThArray());
                } else {
                    dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, modelDistrict.getNameEnArray());
                }

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((Spinner) findViewById(R.id.spinner_district)).setAdapter(dataAdapter);

            }
        } catch (Exception e) {
            // Any exception while parsing or building an adapter is reported with the connection
            // timeout message, whichever step failed.
            Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionComplete(String url, String str_result) {

    }

    @Override
    public void onConnectionError(String url, int errorCode, String str_errorlog) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment machinery
        // rather than by this call.
        return inflater.inflate(R.layout.fragment_buyins_input, null);
    }

    @Override
    protected void initFragment() {

        // The dialog is shown before the listeners are wired. Its buttons run only later, on a
        // user tap, so the views they touch are already set up by then.
        showFirstAlert();

        findViewById(R.id.edt_date_of_birth).setOnClickListener(this);
        findViewById(R.id.btn_select_date).setOnClickListener(this);

        // The four hint views act as placeholders; their clicks are handled in onClick, which
        // opens the real spinner.
        findViewById(R.id.spinner_title_hint).setOnClickListener(this);
        findViewById(R.id.spinner_id_pass_hint).setOnClickListener(this);
        findViewById(R.id.spinner_province_hint).setOnClickListener(this);
        findViewById(R.id.spinner_district_hint).setOnClickListener(this);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        ((Spinner) findViewById(R.id.spinner_title)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The title choice is read only at submit, so nothing happens on selection.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
                /////// No Implement
            }
        });

        ((Spinner) findViewById(R.id.spinner_province)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner row position indexes modelProvince directly. Setting an adapter on a
                // Spinner normally produces an initial selection of row 0, so the first province's
                // districts are requested without a tap.
                m_aQuery.ajax(Enum.URLS.URL_DISTRICT.getValue() + modelProvince.getId(pos), JSONArray.class, getCallBackJsArray());
            }

            public void onNothingSelected(AdapterView<?> parent) {
                /////// No Implement
            }
        });

        ((Spinner) findViewById(R.id.spinner_id_pass)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The card type is read at submit and in checkInformation, not here.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
                /////// No Implement
            }
        });

    }

    /////////// Show Alert ///////////////////////////////////////////////////////////////////////////////////////////////////////
    private void showFirstAlert() {
        // Offers to prefill from the stored profile. What OK and Cancel do depends on insType.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.alert_profile_information))
                .setMessage(getString(R.string.alert_use_profile_information))
                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // insType 1 fills from the profile straight away. insType 2 first shows an
                        // uncancellable reminder to use English.
                        if (insType == 1) {                             /////// Show Alert Show Profile

                            useProfileInformation();

                        } else if (insType == 2) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setMessage(getString(R.string.alert_please_fill_in_your_info_in_eng))
                                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The whole stored profile string is scanned, so a
                                            // single Thai character anywhere in it skips the
                                            // autofill entirely. The English-only check is
                                            // switched on first, so its new title list does not
                                            // reset the title the profile selects.
                                            enableCheckLangEn();
                                            if (!isProbablyThai(Shared.getMyProfile(getActivity()))) {
                                                useProfileInformation();
                                            }
                                        }
                                    });

                            // Cannot be dismissed with back, so its OK, and with it
                            // enableCheckLangEn, always runs.
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }


                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    // Declining the profile still requires English-only input for insType 2. This
                    // reminder, like the one after OK, cannot be cancelled, so its OK button
                    // always runs enableCheckLangEn.
                    public void onClick(DialogInterface dialog, int id) {
                        if (insType == 2) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setMessage(getString(R.string.alert_please_fill_in_your_info_in_eng))
                                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            enableCheckLangEn();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // For insType 2 one of the buttons must run, since only they switch on the English-only
        // check.
        alertDialog.setCancelable(insType != 2);

        // show it
        alertDialog.show();
    }

    private void useProfileInformation() {

        // An empty stored profile means nothing is filled and the form stays blank.
        boolean profileIsEmpty = Shared.getMyProfile(getActivity()).equals("");

        try {
            // A profile that is not valid JSON, or lacks a key, throws and is caught below. Fields
            // set before the failing key keep their values, e.g. a missing "email" leaves title,
            // name, surname and mobile filled.
            if (!profileIsEmpty) {

                JSONObject jsMyProfile = new JSONObject(Shared.getMyProfile(getActivity()));

                int titleIndex;

                if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue()) && insType == 1) {
                    // The Thai titles (insType 1) shift the stored title by 2, the English ones by
                    // 1. For example, a stored title of 0 selects index 2 in Thai and index 1 in
                    // English. These offsets must match the order of the title entries.
                    titleIndex = jsMyProfile.getInt("title") + 2;   //////  Title OFF set
                } else {
                    // With insType 2 the list comes from enableCheckLangEn, which runs first: a
                    // stored title of 0 becomes index 1, "Mr.", and 1 becomes "Miss".
                    titleIndex = jsMyProfile.getInt("title") + 1;   //////  Title OFF set
                }

                ((Spinner) findViewById(R.id.spinner_title)).setSelection(titleIndex);

                // Hiding the hint is what makes checkInformation treat the title as chosen;
                // selecting the row alone would not.
                findViewById(R.id.spinner_title_hint).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_title)).setVisibility(View.VISIBLE);

                ((EditText) findViewById(R.id.edt_name)).setText(jsMyProfile.getString("name"));
                ((EditText) findViewById(R.id.edt_surname)).setText(jsMyProfile.getString("surname"));
                ((EditText) findViewById(R.id.edt_mobile)).setText(jsMyProfile.getString("mobile"));
                ((EditText) findViewById(R.id.edt_email)).setText(jsMyProfile.getString("email"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // True if any code point lies in the Thai range U+0E00..U+0E60
    public static boolean isProbablyThai(String str) {
        // Walks by code point, stepping one or two chars, so a surrogate pair is tested as a
        // single character. An empty string returns false.
        for (int i = 0; i < str.length(); ) {
            int c = str.codePointAt(i);
            if (c >= 0x0E00 && c <= 0x0E60)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    // Switches the title and card spinners to English entries and clears all fields on Thai input
    private void enableCheckLangEn() {

        // Replaces whatever title and card entries the layout supplied. With only "Passport" in
        // the card list, checkInformation always applies the 5-character minimum once this has
        // run.
        ArrayAdapter<String> cardTitleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"Master", "Mr.", "Miss", "Mrs."});
        ArrayAdapter<String> cardIdAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"Passport"});

        cardTitleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ((Spinner) findViewById(R.id.spinner_title)).setAdapter(cardTitleAdapter);
        ((Spinner) findViewById(R.id.spinner_id_pass)).setAdapter(cardIdAdapter);

        // One watcher is shared by all thirteen fields, so it cannot tell which one changed; Thai
        // text in any field clears every one of them.
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing a field calls this watcher again, but an empty string is not Thai, so
                // the nested calls stop without another dialog.
                if (FragmentBuyInsInput.isProbablyThai(s.toString())) {

                    ((EditText) findViewById(R.id.edt_name)).setText("");
                    ((EditText) findViewById(R.id.edt_surname)).setText("");
                    ((EditText) findViewById(R.id.edt_number)).setText("");
                    ((EditText) findViewById(R.id.edt_address1)).setText("");
                    ((EditText) findViewById(R.id.edt_address2)).setText("");
                    ((EditText) findViewById(R.id.edt_sub_district)).setText("");
                    ((EditText) findViewById(R.id.edt_zip_code)).setText("");
                    ((EditText) findViewById(R.id.edt_email)).setText("");
                    ((EditText) findViewById(R.id.edt_confirm_email)).setText("");
                    ((EditText) findViewById(R.id.edt_phone)).setText("");
                    ((EditText) findViewById(R.id.edt_mobile)).setText("");
                    ((EditText) findViewById(R.id.edt_benefit)).setText("");
                    ((EditText) findViewById(R.id.edt_relationship)).setText("");

                    // Unlike the reminders in showFirstAlert, this one can be cancelled; its OK
                    // only closes it. A new dialog is shown for each Thai edit.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(getString(R.string.alert_please_fill_in_your_info_in_eng))
                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }

            }

        };

        ((EditText) findViewById(R.id.edt_name)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_surname)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_number)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_address1)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_address2)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_sub_district)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_zip_code)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_email)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_confirm_email)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_phone)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_mobile)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_benefit)).addTextChangedListener(fieldValidatorTextWatcher);
        ((EditText) findViewById(R.id.edt_relationship)).addTextChangedListener(fieldValidatorTextWatcher);

    }

    // Date is shown with the Buddhist Era year (Gregorian + 543)
    private void showDatePicker() {
        // The picker opens on today's date. The same Calendar is captured by the listener and
        // overwritten with the chosen date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                // The pattern stops after the month, and the Buddhist year is appended by hand.
                // Picking 5 March 1990 (monthOfYear 2) gives "05/03/2533".
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/");
                ((TextView) findViewById(R.id.edt_date_of_birth)).setText(sdf.format(calendar.getTime()) + (year + 543));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Returns true only when every check passes. It stops at the first failing field, focuses it
     * and shows one toast, so each tap reports one problem. Second address line, beneficiary and
     * relationship are never checked.
     */
    private boolean checkInformation() {

        boolean checkIsPassed = true;
        // The default minimum is 13 characters, lowered to 5 when the card type is Passport,
        // matched by either its English or Thai label.
        int cardNumberLenght = 13;

        // Compares the displayed label text, so the labels must stay exactly as written here and
        // in enableCheckLangEn.
        if (((Spinner) findViewById(R.id.spinner_id_pass)).getSelectedItem().toString().equals("Passport") || ((Spinner) findViewById(R.id.spinner_id_pass)).getSelectedItem().toString().equals("หนังสือเดินทาง")) {
            cardNumberLenght = 5;
        }

        if (findViewById(R.id.spinner_title_hint).getVisibility() == View.VISIBLE) {

            checkIsPassed = false;
            findViewById(R.id.spinner_title_hint).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_title), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_name)).getText().toString().equals("")) {

            checkIsPassed = false;
            findViewById(R.id.edt_name).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_name), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_surname)).getText().toString().equals("")) {

            checkIsPassed = false;
            findViewById(R.id.edt_surname).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_surname), Toast.LENGTH_LONG).show();

        } else if (findViewById(R.id.spinner_id_pass_hint).getVisibility() == View.VISIBLE) {

            checkIsPassed = false;
            findViewById(R.id.spinner_id_pass_hint).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_card_type), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_number)).getText().toString().length() < cardNumberLenght) {

            // The length is a minimum, not an exact size: 12 characters fail for an ID card, and 5
            // or more pass for a passport.
            checkIsPassed = false;
            findViewById(R.id.edt_number).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_card_number), Toast.LENGTH_LONG).show();

        } else if (((TextView) findViewById(R.id.edt_date_of_birth)).getText().toString().equals("")) {

            checkIsPassed = false;
            findViewById(R.id.edt_date_of_birth).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_date_of_birth), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_address1)).getText().toString().equals("")) {

            checkIsPassed = false;
            findViewById(R.id.edt_address1).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_address1), Toast.LENGTH_LONG).show();

        } else if (findViewById(R.id.spinner_province_hint).getVisibility() == View.VISIBLE) {

            // Province and district are judged only by their hint views, so a hint that was tapped
            // counts as chosen even if the list has not loaded.
            checkIsPassed = false;
            findViewById(R.id.spinner_province_hint).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_province), Toast.LENGTH_LONG).show();

        } else if (findViewById(R.id.spinner_district_hint).getVisibility() == View.VISIBLE) {

            checkIsPassed = false;
            findViewById(R.id.spinner_district_hint).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_district), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_sub_district)).getText().toString().equals("")) {

            checkIsPassed = false;
            findViewById(R.id.edt_sub_district).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_sub_district), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_zip_code)).getText().toString().equals("")) {

            checkIsPassed = false;
            findViewById(R.id.edt_zip_code).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_zip_code), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_email)).getText().toString().equals("") || ((EditText) findViewById(R.id.edt_confirm_email)).getText().toString().equals("") || !((EditText) findViewById(R.id.edt_email)).getText().toString().equals(((EditText) findViewById(R.id.edt_confirm_email)).getText().toString())) {

            // Fails if either email field is empty or they differ. Focus goes to the confirm
            // field, and the format is checked only after they match.
            checkIsPassed = false;
            findViewById(R.id.edt_confirm_email).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_email_and_confirm_email), Toast.LENGTH_LONG).show();

        } else if (!Utils.isValidEmail(((EditText) findViewById(R.id.edt_email)).getText().toString())) {

            // Only the first email is format-checked; by this point it equals the confirmation.
            checkIsPassed = false;
            findViewById(R.id.edt_email).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_email_invalid), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_phone)).getText().toString().equals("")) {    //////////  PHONE //////////

            checkIsPassed = false;
            findViewById(R.id.edt_phone).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_phone_number), Toast.LENGTH_LONG).show();

        } else if (((EditText) findViewById(R.id.edt_mobile)).getText().toString().equals("")) {    //////////  MOBILE //////////

            checkIsPassed = false;
            findViewById(R.id.edt_mobile).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_mobile), Toast.LENGTH_LONG).show();

        }

        return checkIsPassed;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens the dropdown and swaps the hint for the spinner in the same tap. From then on,
            // checkInformation treats this field as chosen.
            case R.id.spinner_title_hint: {
                ((Spinner) findViewById(R.id.spinner_title)).performClick();
                findViewById(R.id.spinner_title_hint).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_title)).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.spinner_id_pass_hint: {
                ((Spinner) findViewById(R.id.spinner_id_pass)).performClick();
                findViewById(R.id.spinner_id_pass_hint).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_id_pass)).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.spinner_province_hint: {
                ((Spinner) findViewById(R.id.spinner_province)).performClick();
                findViewById(R.id.spinner_province_hint).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_province)).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.spinner_district_hint: {
                // Until a district reply has been parsed the tap does nothing, so the district
                // hint stays visible and submit stops at the district check.
                if (modelDistrict != null) {
                    ((Spinner) findViewById(R.id.spinner_district)).performClick();
                    findViewById(R.id.spinner_district_hint).setVisibility(View.GONE);
                    ((Spinner) findViewById(R.id.spinner_district)).setVisibility(View.VISIBLE);
                }
                break;
            }

            case R.id.btn_select_date: {
                showDatePicker();
                break;
            }

            // Tapping the date field itself opens the same picker as the button, so the field is
            // filled only through showDatePicker.
            case R.id.edt_date_of_birth: {
                showDatePicker();
                break;
            }

            case R.id.btn_submit: {

                if (checkInformation()) {

                    // The title is joined to the first name with a space, e.g. "Mr." and "Name"
                    // give "Mr. Name"; the title has no key of its own.
                    bundle.putString(Enum.BUNDLE_KEY.KEY_FIRSTNAME1.getValue(), ((Spinner) findViewById(R.id.spinner_title)).getSelectedItem().toString() + " " + ((EditText) findViewById(R.id.edt_name)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_LASTNAME1.getValue(), ((EditText) findViewById(R.id.edt_surname)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_CARDTYPE1.getValue(), ((Spinner) findViewById(R.id.spinner_id_pass)).getSelectedItem().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_CARDNUMBER1.getValue(), ((EditText) findViewById(R.id.edt_number)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_BIRTHDAY1.getValue(), ((TextView) findViewById(R.id.edt_date_of_birth)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_ADDRESSMAIN1.getValue(), ((EditText) findViewById(R.id.edt_address1)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_ADDRESSSUB1.getValue(), ((EditText) findViewById(R.id.edt_address2)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_SUBDISTRICT1.getValue(), ((EditText) findViewById(R.id.edt_sub_district)).getText().toString());
                    // District and province are sent as the displayed names, in whichever language
                    // was shown, not as ids.
                    bundle.putString(Enum.BUNDLE_KEY.KEY_DISTRICT1.getValue(), ((Spinner) findViewById(R.id.spinner_district)).getSelectedItem().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_PROVINCE1.getValue(), ((Spinner) findViewById(R.id.spinner_province)).getSelectedItem().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_POSTALCODE1.getValue(), ((EditText) findViewById(R.id.edt_zip_code)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_PHONE1.getValue(), ((EditText) findViewById(R.id.edt_phone)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_MOBILE1.getValue(), ((EditText) findViewById(R.id.edt_mobile)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_EMAIL1.getValue(), ((EditText) findViewById(R.id.edt_email)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_BENEFICIARY1.getValue(), ((EditText) findViewById(R.id.edt_benefit)).getText().toString());
                    bundle.putString(Enum.BUNDLE_KEY.KEY_RELATION1.getValue(), ((EditText) findViewById(R.id.edt_relationship)).getText().toString());

                    // Bundle.getInt returns 0 for a missing key, so a missing count goes to the
                    // submit screen; a count of 2 or more goes to the traveler screen.
                    if (bundle.getInt(Enum.BUNDLE_KEY.KEY_COUNT_PEOPLE.getValue()) > 1) {
                        Intent i = new Intent(getActivity(), BuyInsInputTravelerActivity.class);
                        i.putExtras(bundle);
                        getActivity().startActivity(i);
                    } else {
                        Intent i = new Intent(getActivity(), BuyInsSubmitActivity.class);
                        i.putExtras(bundle);
                        getActivity().startActivity(i);
                    }

                }

                break;
            }
        }
    }

}
