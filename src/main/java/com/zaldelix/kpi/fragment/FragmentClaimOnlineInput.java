/*
 * Collects an insurance claim form, checks it, and passes it on as a JSON string to
 * ClaimOnlinePhotoActivity. On setup, initFragment wires the title hints, the spinners and the
 * submit button, then shows a terms dialog. Both of the dialog's buttons lead to an offer to
 * prefill the form from the stored profile. Each title spinner starts hidden behind a hint view,
 * and checkInformation reads that hint's visibility to tell whether a title was chosen. Submitting
 * runs checkInformation first, and builds the JSON and starts the next activity only when every
 * check passes.
 */
package com.zaldelix.kpi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zaldelix.kpi.ClaimOnlinePhotoActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;
import core.AdvanceFragmentDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentClaimOnlineInput extends AdvanceFragment implements View.OnClickListener {

    @Override
    public void initialize(Bundle savedInstanceState) {

    }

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
        // The view is inflated without a parent, so no layout params from the container are
        // applied to the root.
        return inflater.inflate(R.layout.fragment_claimonline_input, null);
    }

    @Override
    protected void initFragment() {
        findViewById(R.id.spinner_title_hint1).setOnClickListener(this);
        findViewById(R.id.spinner_title_hint2).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        ((Spinner) findViewById(R.id.spinner_title1)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        ((Spinner) findViewById(R.id.spinner_title2)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        // Runs each time initFragment runs. The profile prompt appears only after one of this
        // dialog's buttons is tapped.
        showDialog(R.layout.dialog_terms_of_service, AdvanceFragmentDialog.STYLE_NO_TITLE_HOLO_LIGHT, new AdvanceFragmentDialog.OnViewCycle() {
            @Override
            public void onViewCreated(final AdvanceFragmentDialog dialog, View mParent) {
                ImageViewTouch imgText = (ImageViewTouch) mParent.findViewById(R.id.img_text);
                // Double tap is turned off on the terms image.
                imgText.setDoubleTapEnabled(false);
                // Any language value other than the English one falls back to the Thai terms
                // image.
                if (Shared.getLang(getActivity()).equals(Enum.LANG.EN.getValue())) {
                    imgText.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.text_claim_accident_en));
                } else {
                    imgText.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.text_claim_accident_th));
                }
                // One listener serves both dialog buttons, so cancel and submit act alike:
                // dismiss, then ask whether to fill the form from profile data.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        alertDialogBuilder.setTitle(getString(R.string.alert_profile_information))
                                .setMessage(getString(R.string.alert_use_profile_information))
                                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        useProfileInformation();
                                    }
                                })
                                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                    // The negative button does nothing here, so the form keeps
                                    // whatever the user has typed.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                };
                mParent.findViewById(R.id.btn_cancel).setOnClickListener(listener);
                mParent.findViewById(R.id.btn_submit).setOnClickListener(listener);
            }
        });
    }

    private void useProfileInformation() {
        // An empty stored profile means nothing is prefilled. Otherwise the profile is parsed as
        // JSON, and its "title" value is used as the position in spinner_title1.
        if (!Shared.getMyProfile(getActivity()).equals("")) {
            try {
                // Fields are filled in order. If a key is missing, getInt or getString throws, and
                // the fields set before it keep their new values.
                JSONObject jsMyProfile = new JSONObject(Shared.getMyProfile(getActivity()));
                ((Spinner) findViewById(R.id.spinner_title1)).setSelection(jsMyProfile.getInt("title"));
                // Hiding the hint makes checkInformation treat the insured's title as chosen, the
                // same as tapping the hint does.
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
     * Checks run top to bottom and stop at the first failure. A failure focuses the offending
     * view, shows a long toast and returns false; true means every check passed. A visible hint
     * view stands for a title that has not been chosen.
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
        }else if (findViewById(R.id.spinner_title_hint2).getVisibility() == View.VISIBLE) {
            findViewById(R.id.spinner_title_hint2).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_title_for_driver), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_driver_name)).getText().toString().equals("")) {
            findViewById(R.id.edt_driver_name).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_name_for_driver), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_driver_surname)).getText().toString().equals("")) {
            findViewById(R.id.edt_driver_surname).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_selected_surname_for_driver), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_driver_license)).getText().toString().length() < 9) {
            findViewById(R.id.edt_driver_license).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_driver_license_wrong), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_car_number)).getText().toString().length() < 3) {
            findViewById(R.id.edt_car_number).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_car_regis_wrong), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_policy_number)).getText().toString().equals("")) {
            findViewById(R.id.edt_policy_number).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_policy_number), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_mobile)).getText().toString().equals("")) {
            findViewById(R.id.edt_mobile).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_mobile), Toast.LENGTH_LONG).show();
            return false;
        } else if (((EditText) findViewById(R.id.edt_email)).getText().toString().equals("")) {
            findViewById(R.id.edt_email).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_please_fill_in_email), Toast.LENGTH_LONG).show();
            return false;
        } else if (!Utils.isValidEmail(((EditText) findViewById(R.id.edt_email)).getText().toString())) {
            findViewById(R.id.edt_email).requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_email_invalid), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the spinner's dropdown and swaps the hint for the spinner. Nothing in this
            // class makes the hint visible again, so the title counts as chosen even if the
            // dropdown is closed without a pick; the spinner then keeps its current item.
            case R.id.spinner_title_hint1:
                ((Spinner) findViewById(R.id.spinner_title1)).performClick();
                findViewById(R.id.spinner_title_hint1).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_title1)).setVisibility(View.VISIBLE);
                break;

            case R.id.spinner_title_hint2:
                ((Spinner) findViewById(R.id.spinner_title2)).performClick();
                findViewById(R.id.spinner_title_hint2).setVisibility(View.GONE);
                ((Spinner) findViewById(R.id.spinner_title2)).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_submit:
                if (checkInformation()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The date is split across several formats so the Gregorian year from
                        // yearFormat can be swapped for the Buddhist Era year (Gregorian + 543).
                        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd-MM-");
                        SimpleDateFormat timeFormat = new SimpleDateFormat(" HH:mm:ss");
                        SimpleDateFormat claimNumberFormat = new SimpleDateFormat("MMddHHmmss");
                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

                        // The title text is joined straight onto the name with no separator; for
                        // example, a title item "Mr." and the name "Lee" give "Mr.Lee".
                        String firstName = ((Spinner) findViewById(R.id.spinner_title1)).getSelectedItem().toString() + ((EditText) findViewById(R.id.edt_name)).getText().toString();
                        String lastName = ((EditText) findViewById(R.id.edt_surname)).getText().toString();
                        String driverFirstName = ((Spinner) findViewById(R.id.spinner_title2)).getSelectedItem().toString() + ((EditText) findViewById(R.id.edt_driver_name)).getText().toString();
                        String driverLastName = ((EditText) findViewById(R.id.edt_driver_surname)).getText().toString();
                        int year = Integer.parseInt(yearFormat.format(Calendar.getInstance().getTime()));
                        // Thai Buddhist Era year
                        year += 543;

                        // dateclaim is built as day-month with a trailing dash, then the adjusted
                        // year, then the time with a leading space, then a fixed suffix.
                        jsonObject.put("dateclaim", dayMonthFormat.format(Calendar.getInstance().getTime()) + year + timeFormat.format(Calendar.getInstance().getTime()) + " น.");
                        // numberclaim is the adjusted year followed by MMddHHmmss. With a
                        // four-digit year it is 14 digits long, and it changes each second.
                        jsonObject.put("numberclaim", year + "" + claimNumberFormat.format(Calendar.getInstance().getTime()));
                        jsonObject.put("firstname", firstName);
                        jsonObject.put("lastname", lastName);
                        jsonObject.put("firstname2", driverFirstName);
                        jsonObject.put("lastname2", driverLastName);
                        jsonObject.put("numberdriver", ((EditText) findViewById(R.id.edt_driver_license)).getText().toString());
                        jsonObject.put("numbercar", ((EditText) findViewById(R.id.edt_car_number)).getText().toString());
                        jsonObject.put("numberinsure", ((EditText) findViewById(R.id.edt_policy_number)).getText().toString());
                        jsonObject.put("numberphone", ((EditText) findViewById(R.id.edt_mobile)).getText().toString());
                        jsonObject.put("email", ((EditText) findViewById(R.id.edt_email)).getText().toString());
                        // The damage details are optional: checkInformation does not look at them,
                        // so empty strings are sent as they are.
                        jsonObject.put("detail1", ((EditText) findViewById(R.id.edt_damage_detail1)).getText().toString());
                        jsonObject.put("detail2", ((EditText) findViewById(R.id.edt_damage_detail2)).getText().toString());
                        jsonObject.put("detail3", ((EditText) findViewById(R.id.edt_damage_detail3)).getText().toString());
                        jsonObject.put("detail4", ((EditText) findViewById(R.id.edt_damage_detail4)).getText().toString());
                        jsonObject.put("detail5", ((EditText) findViewById(R.id.edt_damage_detail5)).getText().toString());
                        jsonObject.put("detail5", ((EditText) findViewById(R.id.edt_damage_detail5)).getText().toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The intent is built after the try block, so the activity starts even when
                    // building the JSON throws, and it carries whatever keys were put before the
                    // exception.
                    Intent intent = new Intent(getActivity(), ClaimOnlinePhotoActivity.class);
                    // The claim is passed as a JSON string under the KEY_CLAIM_INFO bundle key.
                    intent.putExtra(Enum.BUNDLE_KEY.KEY_CLAIM_INFO.getValue(), jsonObject.toString());
                    getActivity().startActivity(intent);
                }
                break;
        }
    }
}
