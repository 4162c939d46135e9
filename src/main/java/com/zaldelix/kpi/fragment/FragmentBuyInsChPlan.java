/*
 * Lists the coverage plans and their premiums for a trip length, then hands the chosen plan on to
 * the purchase screen. initialize keeps the host activity's intent extras, and initConnection
 * requests the price table and reads the insurance type from those extras. When the array arrives,
 * the day count from the extras picks a price row. One card per plan is then inflated into the
 * coverage panel: two domestic plans for type 1 and three visa plans otherwise. Each card's submit
 * tag carries the plan's code, name and price, which onClick splits and adds to the extras before
 * starting BuyInsInputActivity.
 */
package com.zaldelix.kpi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.kpi.BuyInsInputActivity;
import com.zaldelix.kpi.R;
import com.zaldelix.kpi.WebViewActivity;
import com.zaldelix.kpi.model.ModelPlanPrice;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;
import com.zaldelix.kpi.utils.Enum.LANG;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Parsers;
import com.zaldelix.kpi.utils.Shared;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBuyInsChPlan extends AdvanceFragment implements View.OnClickListener {
    /**
     * The host activity's intent extras, kept by initialize. The type and day count are read from
     * them, and the plan name and price are added to them on submit before they are forwarded.
     */
    private Bundle bundle;
    private String planCode;
    private String planName;
    /**
     * 1 means domestic and any other value means international, matching what
     * FragmentBuyInsChCountry sends. It is set only in initConnection.
     */
    private int insType;

    @Override
    public void initialize(Bundle savedInstanceState) {
        bundle = getActivity().getIntent().getExtras();
    }

    @Override
    public void initConnection() {
        m_aQuery.ajax(URLS.URL_PLAN_PRICE.getValue(), JSONArray.class, getCallBackJsArray());
        // insType is set only here, and the card loop in the array callback reads it to choose
        // between the domestic and visa plans.
        insType = bundle.getInt(Enum.BUNDLE_KEY.KEY_INS_TYPE.getValue());
    }

    @Override
    public void onConnectionComplete(String url, JSONObject m_jsObjResult) {
    }

    @Override
    public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
        try {
            // Only the plan price URL is handled, so a response for any other URL is ignored.
            if (url.equals(URLS.URL_PLAN_PRICE.getValue())) {
                // The day count is stored as a string in the extras. If it is missing or not a
                // number, parseInt throws and the catch below shows the timeout toast, just as for
                // a bad response.
                int day = Integer.parseInt(bundle.getString(BUNDLE_KEY.KEY_COUNT_DAY.getValue()));
                ModelPlanPrice modelPlanPrice = Parsers.parseModelPlanPrice(m_jsArrResult);
                LinearLayout panelCoverage = (LinearLayout) findViewById(R.id.panel_coverage_plan);
                // The code treats -1 as no matching price row; in that case no cards are added and
                // no message is shown.
                int index = modelPlanPrice.inPeriod(day);
                if (index != -1) {
                    if (insType == 1) {
                        // Type 1 builds two domestic cards, ECO then CARE. Each iteration adds the
                        // card and then a blank FrameLayout whose bottom padding spaces it from
                        // the next, so the panel also ends with a spacer.
                        for (int i = 0; i < 2; i++) {

                            FrameLayout sep = new FrameLayout(getActivity());
                            sep.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.padding_medium));

                            View itemCoverage = m_inflater.inflate(R.layout.item_coverage_plan, null);
                            View btnSubmit = itemCoverage.findViewById(R.id.btn_submit);
                            btnSubmit.setOnClickListener(this);
                            View btnInfo = itemCoverage.findViewById(R.id.btn_info);
                            btnInfo.setOnClickListener(this);
                            if (i == 0) {
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_name)).setText("DOMESTIC ECO");
                                // The parts are joined by colons, for example
                                // DOMESTIC_ECO:DOMESTIC ECO:350.00, and onClick splits them back
                                // into three. Neither the code nor the name may contain a colon,
                                // or the split would shift the price out of place.
                                btnSubmit.setTag("DOMESTIC_ECO" + ":" + "DOMESTIC ECO" + ":" + modelPlanPrice.getDomesticEco(index));
                                // The info tag is the plan's document link, which onClick opens in
                                // WebViewActivity.
                                btnInfo.setTag("http://app.insurer.example/cms/pdf_files/domestic-ecoPlan.pdf");
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_price)).setText(
                                        getString(R.string.label_premium) + " " + modelPlanPrice.getDomesticEco(index) + " " + getString(R.string.label_baht)
                                );
                            } else if (i == 1) {
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_name)).setText("DOMESTIC CARE");
                                btnSubmit.setTag("DOMESTIC_CARE" + ":" + "DOMESTIC CARE" + ":" + modelPlanPrice.getDomesticCare(index));
                                btnInfo.setTag("http://app.insurer.example/cms/pdf_files/domestic-carePlan.pdf");
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_price)).setText(
                                        getString(R.string.label_premium) + " " + modelPlanPrice.getDomesticCare(index) + " " + getString(R.string.label_baht)
                                );
                            }

                            // When the saved language is Thai and the trip is longer than 90 days,
                            // a fixed Thai label replaces the day count. Otherwise the count is
                            // shown with the day label; for example, 30 days gives "30 " followed
                            // by label_day.
                            if (Shared.getLang(getActivity()).equals(LANG.TH.getValue()) && day > 90) {
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_date)).setText("รายปี");
                            } else {
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_date)).setText(day + " " + getString(R.string.label_day));
                            }

                            panelCoverage.addView(itemCoverage);
                            panelCoverage.addView(sep);
                        }
                    } else {
                        // Any type other than 1 builds three visa cards, VISA, VISA PLUS and VISA
                        // ELITE, with the same tag formats and spacing as the domestic branch.
                        for (int i = 0; i < 3; i++) {

                            FrameLayout sep = new FrameLayout(getActivity());
                            sep.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.padding_medium));

                            View itemCoverage = m_inflater.inflate(R.layout.item_coverage_plan, null);
                            View btnSubmit = itemCoverage.findViewById(R.id.btn_submit);
                            btnSubmit.setOnClickListener(this);
                            View btnInfo = itemCoverage.findViewById(R.id.btn_info);
                            btnInfo.setOnClickListener(this);
                            if(i==0){
                                ((TextView)itemCoverage.findViewById(R.id.tv_coverage_name)).setText("VISA Plan");
                                btnSubmit.setTag("VISA" + ":"+"VISA Plan"+":"+modelPlanPrice.getVisa(index));
                                btnInfo.setTag("http://app.insurer.example/cms/pdf_files/international-visaPlan.pdf");
                                ((TextView)itemCoverage.findViewById(R.id.tv_coverage_price)).setText(
                                        getString(R.string.label_premium)+" "+modelPlanPrice.getVisa(index)+" "+getString(R.string.label_baht)
                                );
                            }else if(i == 1) {
                                ((TextView)itemCoverage.findViewById(R.id.tv_coverage_name)).setText("VISA PLUS Plan");
                                btnSubmit.setTag("VISA_PLUS"+ ":"+"VISA PLUS Plan"+":"+modelPlanPrice.getVisaPlus(index));
                                btnInfo.setTag("http://app.insurer.example/cms/pdf_files/international-visaPlusPlan.pdf");
                                ((TextView)itemCoverage.findViewById(R.id.tv_coverage_price)).setText(
                                        getString(R.string.label_premium)+" "+modelPlanPrice.getVisaPlus(index)+" "+getString(R.string.label_baht)
                                );
                            }else if(i == 2){
                                ((TextView)itemCoverage.findViewById(R.id.tv_coverage_name)).setText("VISA ELITE Plan");
                                btnSubmit.setTag("VISA_ELITE"+ ":"+"VISA ELITE Plan"+":"+modelPlanPrice.getVisaElite(index));
                                btnInfo.setTag("http://app.insurer.example/cms/pdf_files/international-visaElitePlan.pdf");
                                ((TextView)itemCoverage.findViewById(R.id.tv_coverage_price)).setText(
                                        getString(R.string.label_premium)+" "+modelPlanPrice.getVisaElite(index)+" "+getString(R.string.label_baht)
                                );
                            }

                            if (Shared.getLang(getActivity()).equals(LANG.TH.getValue()) && day > 90) {
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_date)).setText("รายปี");
                            } else {
                                ((TextView) itemCoverage.findViewById(R.id.tv_coverage_date)).setText(day + " " + getString(R.string.label_day));
                            }

                            panelCoverage.addView(itemCoverage);
                            panelCoverage.addView(sep);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures in parsing, in the row lookup and in inflating the cards all get the
            // connection timeout message.
            Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionComplete(String url, String str_result) {
    }

    @Override
    public void onConnectionError(String url, int errorCode, String str_errorlog) {
        // A failed request leaves the coverage panel empty and only shows the timeout toast.
        Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buyins_ch_plan, null);
    }

    @Override
    protected void initFragment() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_submit:
                // tag holds "code:name:price"
                String[] arrPlanInfo = v.getTag().toString().split(":");
                intent = new Intent(getActivity(), BuyInsInputActivity.class);
                // The name and price are written into the kept extras, so the purchase screen also
                // receives everything those extras already held, such as the type and day count.
                bundle.putString(Enum.BUNDLE_KEY.KEY_PLAN_NAME.getValue(), arrPlanInfo[1]);
                // Removes ".00" so "350.00" becomes "350". A price with any other fraction, such as
                // "350.50", is passed on as it is shown, since the purchase page charges it.
                bundle.putString(Enum.BUNDLE_KEY.KEY_PLAN_PRICE.getValue(), arrPlanInfo[2].replaceAll("\\.00", ""));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_info:
                // Opens the plan's document under KEY_URL. This case uses the fragment's
                // startActivity, while submit uses the activity's.
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Enum.BUNDLE_KEY.KEY_URL.getValue(), v.getTag().toString());
                startActivity(intent);
                break;
        }
    }
}
