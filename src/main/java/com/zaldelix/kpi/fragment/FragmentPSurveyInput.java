/*
 * Collects a vehicle owner's title, name, surname, mobile, email, car registration and province,
 * and starts PSurveyPhotoActivity with them packed as a JSON string. initFragment wires the
 * listeners, offers to fill the form from the saved profile and reads the profile-state flag. The
 * province list comes from a web request, sent by initConnection or a province hint tap, and is
 * bound to the province spinner in onConnectionComplete. Each edit or selection reruns
 * checkInformationSubmit to restyle the submit button. A car-id lookup in the local database
 * switches mode between "new" and "edit", and on submit checkInformation validates before the JSON
 * is built.
 */
package com.zaldelix.kpi.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.PSurveyPhotoActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.database.DBprofile;
import com.zaldelix.kpi.model.ModelProvince;
import com.zaldelix.kpi.utils.ConnectivityReceiver;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Parsers;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPSurveyInput extends AdvanceFragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Id looked up from modelProvince for the chosen spinner position; stays empty until a
     * province is selected and is sent as "province_id".
     */
    private String province_id = "";
    /**
     * Recreated on every car-id lookup and dismissed before searchPprofile returns.
     */
    private ProgressDialog progress;
    /**
     * Null until a province response is parsed; searchPprofile and the province hint tap check it
     * before treating the province as chosen.
     */
    private ModelProvince modelProvince;
    /**
     * Set when a province request is sent or its reply is bound, cleared on an error or a bad
     * reply, so a hint tap fetches again only when needed.
     */
    private boolean isQueryComplete;
    private DBprofile dbProfile;
    /**
     * Holds whether a stored survey profile state exists; it gates every car-id lookup.
     */
    private Boolean checkPprofile;
    /**
     * Either "new" or "edit", chosen by searchPprofile; it is sent with the form and decides
     * whether stored image names are copied into the JSON.
     */
    private String mode = "new";
    /**
     * Spinner index of the chosen province, sent as "province_position" beside the id.
     */
    private int province_position = 0;

    /**
     * Creates the database helper that searchPprofile and the edit-mode branch of submit read
     * from.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        Log.d("FragmentPsurveyInput", "init on db");
        dbProfile = new DBprofile(getActivity());
    }

    /**
     * Picks the Thai or English province URL from the saved language; both replies arrive in the
     * JSONArray callback below.
     */
    @Override
    public void initConnection() {
        if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())) {
            m_aQuery.ajax(Enum.URLS.URL_PROVINCE_TH.getValue(), JSONArray.class, this.getCallBackJsArray());
        } else {
            m_aQuery.ajax(Enum.URLS.URL_PROVINCE_ENG.getValue(), JSONArray.class, this.getCallBackJsArray());
        }
    }
    /**
     * Object replies are not used by this screen.
     */
    @Override
    public void onConnectionComplete(String url, JSONObject m_jsObjResult) {
    }

    /**
     * Parses the province array into modelProvince and binds the names, in the current language,
     * to the province spinner. The selection listener calls modelProvince.getId(position), so the
     * adapter's positions are used as indices into modelProvince.
     */
    @Override
    public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
        try {
            // Either province URL is accepted, because the language may have decided which one was
            // sent.
            if (url.equals(Enum.URLS.URL_PROVINCE_TH.getValue()) || url.equals(Enum.URLS.URL_PROVINCE_ENG.getValue())) {
                modelProvince = Parsers.parseModelProvince(m_jsArrResult);
                ArrayAdapter<String> dataAdapter;
                if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())) {
                    dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_psurvey, modelProvince.getNameThArray());
                } else {
                    dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_psurvey, modelProvince.getNameEnArray());
                }
                dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                ((Spinner) findViewById(R.id.spinner_province)).setAdapter(dataAdapter);
                // Marks the list as loaded so later hint taps only open the spinner instead of
                // fetching again.
                isQueryComplete = true;
            }
        } catch (Exception e) {
            // Any failure while parsing or binding the province list ends up here, including a bad
            // response, not only a timeout. Clearing the flag lets the next province hint tap send
            // the request again.
            isQueryComplete = false;
            Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * String replies are not used by this screen.
     */
    @Override
    public void onConnectionComplete(String url, String str_result) {

    }

    /**
     * Clearing the flag lets the next province hint tap send the request again.
     */
    @Override
    public void onConnectionError(String url, int errorCode, String str_errorlog) {
        isQueryComplete = false;
    }

    /**
     * Inflated without a parent; initFragment then looks up the views by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_psurvey_input, null);
    }

    /**
     * Warns when offline but still wires the whole form, so the local profile lookup and manual
     * entry keep working.
     */
    @Override
    protected void initFragment() {
        //Check internet
        if (!ConnectivityReceiver.isConnected())
            Toast.makeText(getActivity(), "Error, please check your internet connection", Toast.LENGTH_SHORT).show();

        // The two hint views stand in for the title and province spinners until tapped; validation
        // treats a visible hint as nothing chosen.
        findViewById(R.id.spinner_title_hint1).setOnClickListener(this);
        findViewById(R.id.spinner_hint_province).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The button starts with the disabled look; toggleButtonConfirm only changes its look, so
        // taps still reach onClick, where checkInformation reports what is missing.
        findViewById(R.id.btn_submit).setBackgroundResource(R.color.disable_grey);

        ((Spinner) findViewById(R.id.spinner_province)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner gets its adapter only after modelProvince is assigned, so modelProvince
            // is set whenever this runs.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                province_id = modelProvince.getId(position);
                province_position = position;
                if (checkInformationSubmit()) {
                    toggleButtonConfirm(1);
                } else {
                    toggleButtonConfirm(0);
                }
            }

            // Nothing to record here; only the button look is refreshed.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("PsurveyInput", "OnNotingSelected");
                if (checkInformationSubmit()) {
                    toggleButtonConfirm(1);
                } else {
                    toggleButtonConfirm(0);
                }
            }
        });

        ((Spinner) findViewById(R.id.spinner_title1)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The title's position is read at submit time, so a change only refreshes the button
            // look.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (checkInformationSubmit()) {
                    toggleButtonConfirm(1);
                } else {
                    toggleButtonConfirm(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (checkInformationSubmit()) {
                    toggleButtonConfirm(1);
                } else {
                    toggleButtonConfirm(0);
                }
            }
        });

        //Sex Spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_psurvey, getResources().getStringArray(R.array.sex_title));
        // The title is later saved and restored by index (titlename, title), so the order of this
        // array must stay stable for stored profiles to show the right title.
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        ((Spinner) findViewById(R.id.spinner_title1)).setAdapter(dataAdapter);

        //Check car id focus
        findViewById(R.id.edt_car_id).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Looking up a stored profile by car id happens when focus leaves the field (and
                // on submit while it still has focus) and the profile state flag is set.
                // checkPprofile stays null until checkpprofilestate runs at the end of
                // initFragment.
                if (!hasFocus && FragmentPSurveyInput.this.checkPprofile)
                    searchPprofile();
            }
        });

        //Check text changes in the input fields
        final TextWatcher checkTextChange = new TextWatcher() {
            // Only onTextChanged reacts, so every keystroke in any of the five fields rechecks the
            // form.
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (checkInformationSubmit()) {
                    toggleButtonConfirm(1);
                } else {
                    toggleButtonConfirm(0);
                }

            }
        };
        ((EditText) findViewById(R.id.edt_car_id)).addTextChangedListener(checkTextChange);
        ((EditText) findViewById(R.id.edt_name)).addTextChangedListener(checkTextChange);
        ((EditText) findViewById(R.id.edt_surname)).addTextChangedListener(checkTextChange);
        ((EditText) findViewById(R.id.edt_mobile)).addTextChangedListener(checkTextChange);
        ((EditText) findViewById(R.id.edt_email)).addTextChangedListener(checkTextChange);

        // The offer to copy the saved profile appears every time the form is set up; OK fills the
        // fields through useProfileInformation and Cancel leaves the form as it is.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.alert_profile_information))
                .setMessage(getString(R.string.alert_use_profile_information))
                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        useProfileInformation();
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // The message view is looked up only after show(), once the dialog has built its content,
        // to enlarge the message text.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        ((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(20);

        // show() does not block, so the profile-state flag is set while the dialog is still open.
        checkpprofilestate();

    }

    /**
     * Status 1 gives the active button background and arrow; any other value gives the inactive
     * pair.
     */
    private void toggleButtonConfirm(int status) {
        if (status == 1) {
            ((LinearLayout) findViewById(R.id.btn_submit)).setBackgroundResource(R.drawable.btn_send);
            ((ImageView) findViewById(R.id.ivArrowNext)).setImageResource(R.drawable.icon_next);
        } else {
            ((LinearLayout) findViewById(R.id.btn_submit)).setBackgroundResource(R.drawable.btn_send_disable);
            ((ImageView) findViewById(R.id.ivArrowNext)).setImageResource(R.drawable.arrow_next_inact);
        }
    }

    /**
     * Looks up a stored survey for the typed car id, synchronously, between showing and dismissing
     * the progress dialog. With no match (result 0) the mode returns to "new" and the fields are
     * kept. With a match the mode becomes "edit" and the title, name, surname, mobile, email and,
     * if the list is loaded, province are filled in; each setText also triggers the text watcher.
     */
    private void searchPprofile() {
        // The empty bundle is replaced by the one the database returns.
        Bundle res = new Bundle();
        progress = new ProgressDialog(getActivity());
        progress.setTitle(getString(R.string.alert_loading));
        progress.setMessage(getString(R.string.alert_please_wait));
        progress.show();
        String car_id = ((EditText) findViewById(R.id.edt_car_id)).getText().toString();
        res = dbProfile.getPsurveyProfile(car_id);
        if (res.getInt("result") == 0) {
            mode = "new";
            progress.dismiss();
        } else {
            mode = "edit";
            Toast.makeText(getActivity(), getString(R.string.label_psurvey_alert_found_car_id), Toast.LENGTH_SHORT).show();
            ((Spinner) findViewById(R.id.spinner_title1)).setSelection(res.getInt("titlename"));
            // Showing the real title spinner in place of its hint is what makes the title count as
            // chosen.
            findViewById(R.id.spinner_title_hint1).setVisibility(View.GONE);
            findViewById(R.id.spinner_title1).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edt_name)).setText(res.getString("firstname"));
            ((EditText) findViewById(R.id.edt_surname)).setText(res.getString("lastname"));
            ((EditText) findViewById(R.id.edt_mobile)).setText(res.getString("phone_number"));
            ((EditText) findViewById(R.id.edt_email)).setText(res.getString("email"));
            // The stored province can only be selected once the province list has loaded;
            // before that the province hint stays, and the user chooses it from the list.
            if (modelProvince != null) {
                // Maps the stored numeric province id to a spinner position; the selection
                // listener then updates province_id and province_position when the selection
                // changes.
                findProvincePosition(res.getInt("province"));

                findViewById(R.id.spinner_hint_province).setVisibility(View.GONE);
                findViewById(R.id.spinner_province).setVisibility(View.VISIBLE);
            }
            // The button look follows the same checks as everywhere else.
            if (checkInformationSubmit()) {
                toggleButtonConfirm(1);
            } else {
                toggleButtonConfirm(0);
            }
            progress.dismiss();
        }

    }

    /**
     * An empty stored state string turns lookups off; any other value turns them on.
     */
    private void checkpprofilestate() {
        if (!Shared.getPSurveyProfileState(getActivity()).equals("")) {
            checkPprofile = true;
        } else {
            checkPprofile = false;
        }
    }

    /**
     * Fills the form from the saved profile JSON, keys title, name, surname, mobile and email, and
     * does nothing when no profile is saved. A missing key or bad JSON stops at that field,
     * leaving the fields before it filled. Province and car id are left alone.
     */
    private void useProfileInformation() {
        if (!Shared.getMyProfile(getActivity()).equals("")) {
            try {
                JSONObject jsMyProfile = new JSONObject(Shared.getMyProfile(getActivity()));
                ((Spinner) findViewById(R.id.spinner_title1)).setSelection(jsMyProfile.getInt("title"));
                findViewById(R.id.spinner_title_hint1).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_title1)).setVisibility(View.VISIBLE);
                ((EditText) findViewById(R.id.edt_name)).setText(jsMyProfile.getString("name"));
                ((EditText) findViewById(R.id.edt_surname)).setText(jsMyProfile.getString("surname"));
                ((EditText) findViewById(R.id.edt_mobile)).setText(jsMyProfile.getString("mobile"));
                ((EditText) findViewById(R.id.edt_email)).setText(jsMyProfile.getString("email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The int parameter hides the String field province_id; only the spinner selection changes
     * here.
     */
    private void findProvincePosition(int province_id) {
        int position = modelProvince.findPositionById(province_id);
        ((Spinner) findViewById(R.id.spinner_province)).setSelection(position);
    }

    /**
     * Silent version of checkInformation with the same rules in the same order; both must be
     * changed together or the button look and the submit result will disagree. Empty means zero
     * characters, so a field holding only spaces passes.
     */
    private boolean checkInformationSubmit() {
        if (findViewById(R.id.spinner_title_hint1).getVisibility() == View.VISIBLE) {

            return false;
        } else if (((EditText) findViewById(R.id.edt_name)).getText().toString().equals("")) {

            return false;
        } else if (((EditText) findViewById(R.id.edt_surname)).getText().toString().equals("")) {

            return false;
        } else if (((EditText) findViewById(R.id.edt_mobile)).getText().toString().equals("")) {

            return false;
        } else if (((EditText) findViewById(R.id.edt_email)).getText().toString().equals("")) {

            return false;
        } else if (((EditText) findViewById(R.id.edt_car_id)).getText().toString().equals("")) {

            return false;
        } else if (!Utils.isValidEmail(((EditText) findViewById(R.id.edt_email)).getText().toString())) {

            return false;
        } else if (findViewById(R.id.spinner_hint_province).getVisibility() == View.VISIBLE) {

            return false;
        }
        return true;
    }

    /**
     * Stops at the first failing rule, focuses its field and shows one toast, so the user sees one
     * problem at a time in form order: title, name, surname, mobile, email, car id, email format,
     * province.
     */
    private boolean checkInformation() {
        if (findViewById(R.id.spinner_title_hint1).getVisibility() == View.VISIBLE) {
            findViewById(R.id.spinner_title_hint1).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_title_for_insured), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_name)).getText().toString().equals("")) {
            findViewById(R.id.edt_name).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_name_for_insured), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_surname)).getText().toString().equals("")) {
            findViewById(R.id.edt_surname).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_surname_for_insured), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_mobile)).getText().toString().equals("")) {
            findViewById(R.id.edt_mobile).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_mobile), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_email)).getText().toString().equals("")) {
            findViewById(R.id.edt_email).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_email), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_car_id)).getText().toString().equals("")) {
            findViewById(R.id.edt_car_id).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_car_registration_number), Toast.LENGTH_LONG).show();
            return false;
        } else if (!Utils.isValidEmail(((EditText) findViewById(R.id.edt_email)).getText().toString())) {
            findViewById(R.id.edt_email).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_email_invalid), Toast.LENGTH_LONG).show();
            return false;
        } else if (findViewById(R.id.spinner_hint_province).getVisibility() == View.VISIBLE) {
            findViewById(R.id.spinner_hint_province).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_province), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submitting while the car id still has focus runs the lookup that leaving the
                // field would, so the mode matches the car id that is sent.
                if (checkPprofile && findViewById(R.id.edt_car_id).hasFocus())
                    searchPprofile();

                // On success the form is turned into JSON for the photo step; on failure
                // checkInformation has already told the user why.
                if (checkInformation()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The date is assembled from three formatters so the year can be changed
                        // between them.
                        SimpleDateFormat dateFormatDate = new SimpleDateFormat("dd-MM-");
                        SimpleDateFormat dateFormatTime = new SimpleDateFormat(" HH:mm:ss");
                        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy");
                        // The display name prefixes the title text, so title "Mr" and name "Ann"
                        // give "Mr Ann", while firstname_db keeps the bare name.
                        String firstName = ((Spinner) findViewById(R.id.spinner_title1)).getSelectedItem().toString() + " " + ((EditText) findViewById(R.id.edt_name)).getText().toString();
                        String firstName_db = ((EditText) findViewById(R.id.edt_name)).getText().toString();
                        String lastName = ((EditText) findViewById(R.id.edt_surname)).getText().toString();

                        int year = Integer.parseInt(dateFormatYear.format(Calendar.getInstance().getTime()));
                        // Adding 543 turns the Gregorian year into the Buddhist Era year.
                        year = year + 543;
                        // Gives day-month-, the converted year, the time and a fixed suffix: for
                        // the 5th of March at 14:30:00 it is "05-03-" + year + " 14:30:00" +
                        // suffix.
                        jsonObject.put("dateclaim", dateFormatDate.format(Calendar.getInstance().getTime()) + year + dateFormatTime.format(Calendar.getInstance().getTime()) + " น.");
                        // Sent as a position in the title array, matching how titles are restored
                        // by index.
                        jsonObject.put("titlename", ((Spinner) findViewById(R.id.spinner_title1)).getSelectedItemPosition());
                        jsonObject.put("firstname", firstName);
                        jsonObject.put("firstname_db", firstName_db);
                        jsonObject.put("lastname", lastName);
                        jsonObject.put("numbercar", ((EditText) findViewById(R.id.edt_car_id)).getText().toString());
                        jsonObject.put("numberphone", ((EditText) findViewById(R.id.edt_mobile)).getText().toString());
                        jsonObject.put("email", ((EditText) findViewById(R.id.edt_email)).getText().toString());
                        jsonObject.put("province_id", province_id);
                        jsonObject.put("province_position", province_position);
                        jsonObject.put("mode", mode);
                        String car_id = ((EditText) findViewById(R.id.edt_car_id)).getText().toString();
                        // In edit mode the stored record is read again by car id so the photo step
                        // starts from the images already saved.
                        if (mode.equals("edit")) {
                            Bundle res = dbProfile.getPsurveyProfile(car_id);
                            // The four photo names are always copied, even when empty.
                            jsonObject.put("image1", res.getString("image_p01_name"));
                            jsonObject.put("image2", res.getString("image_p02_name"));
                            jsonObject.put("image3", res.getString("image_p03_name"));
                            jsonObject.put("image4", res.getString("image_p04_name"));
                            jsonObject.put("is_car_damage", res.getInt("is_car_damage"));
                            jsonObject.put("num_claim_doc", res.getInt("num_claim_doc"));
                            // Claim image keys are added only when the stored name is not empty,
                            // so the receiver finds only the claim images that exist.
                            if (!"".equals(res.getString("image_c01_name"))) {
                                jsonObject.put("image_claim1", res.getString("image_c01_name"));
                            }
                            if (!"".equals(res.getString("image_c02_name"))) {
                                jsonObject.put("image_claim2", res.getString("image_c02_name"));
                            }
                            if (!"".equals(res.getString("image_c03_name"))) {
                                jsonObject.put("image_claim3", res.getString("image_c03_name"));
                            }
                            if (!"".equals(res.getString("image_c04_name"))) {
                                jsonObject.put("image_claim4", res.getString("image_c04_name"));
                            }
                            if (!"".equals(res.getString("image_c05_name"))) {
                                jsonObject.put("image_claim5", res.getString("image_c05_name"));
                            }
                            if (!"".equals(res.getString("image_c06_name"))) {
                                jsonObject.put("image_claim6", res.getString("image_c06_name"));
                            }

                        }

                    } catch (Exception e) {
                        // If any put or database read throws, the activity below still starts with
                        // the fields put so far.
                        e.printStackTrace();
                    }

                    // The form travels as one JSON string under KEY_PSURVEY_INFO.
                    Intent intent = new Intent(getActivity(), PSurveyPhotoActivity.class);
                    intent.putExtra(Enum.BUNDLE_KEY.KEY_PSURVEY_INFO.getValue(), jsonObject.toString());
                    getActivity().startActivity(intent);

                }
                break;
            // Fetches the province list if it is not loaded or pending, then opens the spinner.
            // Online only.
            case R.id.spinner_hint_province:
                if (ConnectivityReceiver.isConnected()) {
                    if (!isQueryComplete) {
                        if (Shared.getLang(getActivity()).equals(Enum.LANG.TH.getValue())) {
                            m_aQuery.ajax(Enum.URLS.URL_PROVINCE_TH.getValue(), JSONArray.class, getCallBackJsArray());
                        } else {
                            m_aQuery.ajax(Enum.URLS.URL_PROVINCE_ENG.getValue(), JSONArray.class, getCallBackJsArray());
                        }
                        // This is set as soon as the request is sent, not when it succeeds, so
                        // repeated taps do not queue more requests. onConnectionError and a reply
                        // that fails to parse set it back to false so a later tap can retry.
                        isQueryComplete = true;
                    }
                    ((Spinner) findViewById(R.id.spinner_province)).performClick();
                    // Hiding the province hint counts as choosing a province for validation, so it
                    // is hidden only once the list has loaded.
                    if (modelProvince != null) {
                        // Reached on a tap after the list has loaded; on the first tap the list
                        // may still be loading and the hint stays.
                        findViewById(R.id.spinner_hint_province).setVisibility(View.GONE);
                        ((Spinner) findViewById(R.id.spinner_province)).setVisibility(View.VISIBLE);
                    }
                    if (checkInformationSubmit()) {
                        toggleButtonConfirm(1);
                    } else {
                        toggleButtonConfirm(0);
                    }
                } else {
                    Toast.makeText(getActivity(), "Error, please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the title spinner and swaps out the hint; because the spinner always has a
            // selected item, the title then counts as chosen even if the popup is dismissed.
            case R.id.spinner_title_hint1:
                ((Spinner) findViewById(R.id.spinner_title1)).performClick();
                findViewById(R.id.spinner_title_hint1).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_title1)).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Connectivity changes are not acted on; connection is checked at setup and on each province
     * hint tap.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
