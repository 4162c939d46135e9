/*
 * Shows the enabled entries of the news and promotion feed as a column of images. initConnection
 * asks AQuery for the feed as a JSONArray. The JSONArray callback hides the progress view, parses
 * the array into a ModelNewsPromotion and adds one image view per enabled entry, and AQuery then
 * loads each image from the upload base URL. A failed fetch or a parse error hides the progress
 * view and shows the connection-timeout toast.
 */
package com.zaldelix.kpi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaldelix.kpi.R;
import com.zaldelix.kpi.model.ModelNewsPromotion;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Parsers;

import core.AdvanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen content: the image of each enabled news and promotion entry.
 */
public class FragmentNewsPromotion extends AdvanceFragment {

    @Override
    public void initialize(Bundle savedInstanceState) {

    }

    @Override
    public void initConnection() {
        // The answer arrives in onConnectionComplete(String, JSONArray) through
        // getCallBackJsArray, or in onConnectionError when the fetch fails.
        m_aQuery.ajax(URLS.URL_NEWS_PROMOTION.getValue(), JSONArray.class, getCallBackJsArray());
    }

    @Override
    public void onConnectionComplete(String url, JSONObject m_jsObjResult) {

    }

    @Override
    public void onConnectionComplete(String url, JSONArray m_jsArrResult) {
        // The spinner is hidden before parsing, so it also goes away when parsing throws.
        findViewById(R.id.news_promotion_progress).setVisibility(View.GONE);
        try {
            // Any exception from here to the end of the loop is caught below and reported to the
            // user as a connection timeout.
            ModelNewsPromotion modelNewsPromotion = Parsers.parseModelNewsPromotion(m_jsArrResult);
            LinearLayout panel = (LinearLayout) findViewById(R.id.panel_news_promotion);

            for (int i = 0; i < modelNewsPromotion.getCount(); i++) {
                // Disabled entries add no view, so with entries enabled, disabled and enabled the
                // panel holds two images, for entries 0 and 2.
                if (modelNewsPromotion.getEnabled(i)) {
                    // Passing panel as the parent with attachToRoot false gives the image the
                    // panel's layout params; addView then attaches it in feed order.
                    ImageView image = (ImageView) m_inflater.inflate(R.layout.item_news_promotion, panel, false);
                    panel.addView(image);
                    // The image address is URL_UPLOAD_PROMOTION followed directly by the entry's
                    // big image name, with no separator added, so the base URL has to end where
                    // the name starts.
                    m_aQuery.id(image).image(URLS.URL_UPLOAD_PROMOTION.getValue()
                            + modelNewsPromotion.getBigImageName(i));
                }
            }
        } catch (Exception e) {
            // Images added before the failure stay in the panel, so the screen can show a partial
            // list together with the toast.
            Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionComplete(String url, String str_result) {

    }

    @Override
    public void onConnectionError(String url, int errorCode, String str_errorlog) {
        // Mirrors the parse-failure path, so the user sees the same message for a network error
        // and for a bad answer.
        findViewById(R.id.news_promotion_progress).setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.alert_connection_timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_promotion, null);
    }

    @Override
    protected void initFragment() {

    }
}
