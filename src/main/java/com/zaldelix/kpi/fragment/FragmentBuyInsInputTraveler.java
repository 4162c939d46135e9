/*
 * Collects personal details for each additional traveler on an insurance purchase and passes them
 * to the submit screen. initialize reads the activity's intent extras into bundle. initFragment
 * then adds one input row per extra traveler to the coverage panel, wiring spinner hints and date
 * pickers. When insType is 2, each row also gets English-only spinner choices and a watcher that
 * rejects Thai text. Pressing submit runs checkInformation over the rows; only if every row passes
 * does it write each row's values into bundle under numbered keys and start BuyInsSubmitActivity
 * with it.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.BuyInsSubmitActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum;

import core.AdvanceFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBuyInsInputTraveler extends AdvanceFragment implements View.OnClickListener {

    /**
     * Read from the extras in initialize; the value 2 switches every row built in initFragment to
     * English-only entry.
     */
    private int insType;
    /**
     * Shared across the fragment: initFragment reads the traveler count from it, and onClick adds
     * per-traveler entries to it before handing it to the next activity.
     */
    private Bundle bundle;

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Must run before initFragment, which depends on both bundle and insType while building
        // rows.
        bundle = getActivity().getIntent().getExtras();
        insType = bundle.getInt(Enum.BUNDLE_KEY.KEY_INS_TYPE.getValue());
    }

    /**
     * This fragment makes no network requests, so this and the connection callbacks below are left
     * as empty overrides of the AdvanceFragment hooks.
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
        return inflater.inflate(R.layout.fragment_buyins_input_traveler, null);
    }

    @Override
    protected void initFragment() {

        final LinearLayout panelCoverage = (LinearLayout) findViewById(R.id.panel_coverage_traveler);

        // Adds one row per traveler after the first. A count of 3 gives i = 0 and 1, which makes
        // rows labelled 2 and 3. A count of 1, or a missing key (which Bundle.getInt reads as 0),
        // adds no rows.
        for (int i = 0; i < bundle.getInt(Enum.BUNDLE_KEY.KEY_COUNT_PEOPLE.getValue()) - 1; i++) {
            //show traveler
            final View itemCoverage = m_inflater.inflate(R.layout.item_coverage_traveler, null);
            TextView tvTravelerNo = (TextView) itemCoverage.findViewById(R.id.tv_traveler_no);
            // Rows are numbered from 2. Validation toasts and the keys saved in onClick use the
            // same i + 2 numbering, so all three must stay in step.
            tvTravelerNo.setText(getString(R.string.label_traveler_no) + (i + 2));

            // A hint view covers each spinner until it is first tapped; the tap opens the spinner
            // and swaps the hint for it. checkInformation treats a still-visible hint as no choice
            // made, so hiding the hint is what marks the field as chosen.
            itemCoverage.findViewById(R.id.spinner_title_hint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Spinner) itemCoverage.findViewById(R.id.spinner_title)).performClick();
                    itemCoverage.findViewById(R.id.spinner_title_hint).setVisibility(View.GONE);
                    ((Spinner) itemCoverage.findViewById(R.id.spinner_title)).setVisibility(View.VISIBLE);
                }
            });

            itemCoverage.findViewById(R.id.spinner_id_pass_hint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Spinner) itemCoverage.findViewById(R.id.spinner_id_pass)).performClick();
                    itemCoverage.findViewById(R.id.spinner_id_pass_hint).setVisibility(View.GONE);
                    ((Spinner) itemCoverage.findViewById(R.id.spinner_id_pass)).setVisibility(View.VISIBLE);
                }
            });

            // The button and the date field itself open the same picker, which writes its result
            // back into this row's date field.
            itemCoverage.findViewById(R.id.btn_select_date).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker((TextView) itemCoverage.findViewById(R.id.edt_date_of_birth));
                }
            });

            itemCoverage.findViewById(R.id.edt_date_of_birth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker((TextView) itemCoverage.findViewById(R.id.edt_date_of_birth));
                }
            });

            // Runs after the listeners above and before the row joins the panel; it replaces the
            // spinner adapters for this row only.
            if (insType == 2)
                enableCheckLangEn(itemCoverage);

            panelCoverage.addView(itemCoverage);

        }

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Checks rows in panel order, and within a row checks title, name, surname, card type, card
     * number, then birth date. At the first failure it focuses that field, shows a toast naming
     * the traveler number (i + 2) and returns false, so later problems are reported only on the
     * next attempt. Returns true when every row passes, including when there are no rows.
     */
    private boolean checkInformation() {

        LinearLayout panelCoverage = (LinearLayout) findViewById(R.id.panel_coverage_traveler);

        for (int i = 0; i < panelCoverage.getChildCount(); i++) {
            View itemCoverage = panelCoverage.getChildAt(i);
            // Set from the selected card type label by the comparisons below. With the
            // English-only adapter the sole choice is the passport label, so the 5-character
            // minimum applies. Example: a 6-character number passes for a passport but fails for
            // any other type.
            int cardLength;
            //passport needs at least 5 characters, any other card 13
            if (!((Spinner) itemCoverage.findViewById(R.id.spinner_id_pass)).getSelectedItem().toString().equals("Passport") &&
                    !((Spinner) itemCoverage.findViewById(R.id.spinner_id_pass)).getSelectedItem().toString().equals("หนังสือเดินทาง"))
                cardLength = 13;
            else
                cardLength = 5;
            //Title
            if (itemCoverage.findViewById(R.id.spinner_title_hint).getVisibility() == View.VISIBLE) {
                itemCoverage.findViewById(R.id.spinner_title_hint).requestFocus();
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_title) + " " + getString(R.string.label_traveler_no) + (i + 2), Toast.LENGTH_LONG).show();
                return false;
            }

            //name
            if (((EditText) itemCoverage.findViewById(R.id.edt_name)).getText().toString().equals("")) {
                itemCoverage.findViewById(R.id.edt_name).requestFocus();
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_name) + " " + getString(R.string.label_traveler_no) + (i + 2), Toast.LENGTH_LONG).show();
                return false;
            }

            //Surname
            if (((EditText) itemCoverage.findViewById(R.id.edt_surname)).getText().toString().equals("")) {
                itemCoverage.findViewById(R.id.edt_surname).requestFocus();
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_surname) + " " + getString(R.string.label_traveler_no) + (i + 2), Toast.LENGTH_LONG).show();
                return false;
            }

            //id card
            if (itemCoverage.findViewById(R.id.spinner_id_pass_hint).getVisibility() == View.VISIBLE) {
                itemCoverage.findViewById(R.id.spinner_id_pass_hint).requestFocus();
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_card_type) + " " + getString(R.string.label_traveler_no) + (i + 2), Toast.LENGTH_LONG).show();
                return false;
            }

            //card number
            if (((EditText) itemCoverage.findViewById(R.id.edt_number)).getText().toString().length() < cardLength) {
                itemCoverage.findViewById(R.id.edt_number).requestFocus();
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_card_number) + " " + getString(R.string.label_traveler_no) + (i + 2), Toast.LENGTH_LONG).show();
                return false;
            }

            //date of birth
            if (((TextView) itemCoverage.findViewById(R.id.edt_date_of_birth)).getText().toString().equals(""))  {
                itemCoverage.findViewById(R.id.edt_date_of_birth).requestFocus();
                Toast.makeText(getActivity(), getString(R.string.alert_please_selected_date_of_birth) + " " + getString(R.string.label_traveler_no) + (i + 2), Toast.LENGTH_LONG).show();
                return false;
            }


        }
        return true;
    }

    /**
     * Switches one row to English-only entry. The title spinner gets four English titles, the card
     * type spinner gets only the passport option, and one shared TextWatcher is attached to the
     * five free-text fields.
     */
    private void enableCheckLangEn(final View itemCoverage) {

        ArrayAdapter<String> cardTitleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                new String[]{"Master", "Mr.", "Miss", "Mrs."});

        ArrayAdapter<String> cardIdAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                new String[]{"Passport"});

        // Drop down layout style - list view with radio button
        cardTitleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        ((Spinner) itemCoverage.findViewById(R.id.spinner_title)).setAdapter(cardTitleAdapter);
        ((Spinner) itemCoverage.findViewById(R.id.spinner_id_pass)).setAdapter(cardIdAdapter);

        // A single watcher instance serves all five fields, so it cannot tell which field changed;
        // on Thai input it clears all of them, not just the one being typed in.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the fields calls setText(""), which fires this watcher again for each
                // field. The empty text has no Thai characters, so those nested calls do nothing
                // and the dialog appears once per offending edit.
                if (isProbablyThai(s.toString())) {
                    ((EditText) itemCoverage.findViewById(R.id.edt_name)).setText("");
                    ((EditText) itemCoverage.findViewById(R.id.edt_surname)).setText("");
                    ((EditText) itemCoverage.findViewById(R.id.edt_number)).setText("");
                    ((EditText) itemCoverage.findViewById(R.id.edt_benefit)).setText("");
                    ((EditText) itemCoverage.findViewById(R.id.edt_relationship)).setText("");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            getActivity());
                    alertDialogBuilder
                            .setMessage(getString(R.string.alert_please_fill_in_your_info_in_eng))
                            .setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
                                // The OK button only closes the dialog, because the fields are
                                // already cleared.
                                public void onClick(DialogInterface dialog,int id) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        };

        ((EditText) itemCoverage.findViewById(R.id.edt_name)).addTextChangedListener(textWatcher);
        ((EditText) itemCoverage.findViewById(R.id.edt_surname)).addTextChangedListener(textWatcher);
        ((EditText) itemCoverage.findViewById(R.id.edt_number)).addTextChangedListener(textWatcher);
        ((EditText) itemCoverage.findViewById(R.id.edt_benefit)).addTextChangedListener(textWatcher);
        ((EditText) itemCoverage.findViewById(R.id.edt_relationship)).addTextChangedListener(textWatcher);
    }

    public static boolean isProbablyThai(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0E00 && c <= 0x0E60) return true;
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * Opens a picker preset to today's date. On confirm it formats the day and month as two digits
     * each, then appends the chosen year plus 543. Example: picking 5 January 2000 (monthOfYear 0)
     * writes "05/01/2543".
     */
    private void showDatePicker(final TextView edtDateofBirth) {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar months are zero-based like monthOfYear, so the picker's value
                        // is set directly with no adjustment.
                        c.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/");
                        // The year is appended by hand rather than formatted, which is why the
                        // pattern ends at the slash.
                        edtDateofBirth.setText(simpleDate.format(c.getTime()) + (year + 543));
                    }
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Rows are read again from the panel only after every row has passed, so nothing
                // is written into bundle when any row fails.
                if (checkInformation()) {

                    LinearLayout panelCoverage = (LinearLayout) findViewById(R.id.panel_coverage_traveler);

                    for (int i = 0; i < panelCoverage.getChildCount(); i++) {
                        View itemCoverage = panelCoverage.getChildAt(i);

                        // Each key is the enum value with the traveler number appended; for
                        // example, the first row's surname is stored under KEY_LASTNAME's value
                        // followed by "2". The first-name entry joins the title and the name with
                        // a space, such as "Mr." plus a space plus the typed name.
                        bundle.putString(Enum.BUNDLE_KEY.KEY_FIRSTNAME.getValue() + (i+2), ((Spinner) itemCoverage.findViewById(R.id.spinner_title)).getSelectedItem().toString() + " " + ((EditText) itemCoverage.findViewById(R.id.edt_name)).getText().toString());
                        bundle.putString(Enum.BUNDLE_KEY.KEY_LASTNAME.getValue() + (i+2), ((EditText) itemCoverage.findViewById(R.id.edt_surname)).getText().toString());
                        bundle.putString(Enum.BUNDLE_KEY.KEY_CARDTYPE.getValue() + (i+2), ((Spinner) itemCoverage.findViewById(R.id.spinner_id_pass)).getSelectedItem().toString());
                        bundle.putString(Enum.BUNDLE_KEY.KEY_CARDNUMBER.getValue() + (i+2), ((EditText) itemCoverage.findViewById(R.id.edt_number)).getText().toString());
                        bundle.putString(Enum.BUNDLE_KEY.KEY_BIRTHDAY.getValue() + (i+2), ((TextView) itemCoverage.findViewById(R.id.edt_date_of_birth)).getText().toString());
                        bundle.putString(Enum.BUNDLE_KEY.KEY_BENEFICIARY.getValue() + (i+2), ((EditText) itemCoverage.findViewById(R.id.edt_benefit)).getText().toString());
                        bundle.putString(Enum.BUNDLE_KEY.KEY_RELATION.getValue() + (i+2), ((EditText) itemCoverage.findViewById(R.id.edt_relationship)).getText().toString());
                     }

                    // Everything received at start, together with the new per-traveler entries,
                    // goes to BuyInsSubmitActivity in this one bundle.
                    Intent intent = new Intent(getActivity(), BuyInsSubmitActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

}
