package com.zaldelix.kpi;

import android.os.Bundle;

import com.zaldelix.kpi.utils.Enum.URLS;

/**
 * Posts what the form gathered to the insurer's payment page, which takes over from there.
 */
public class IPaymentSubmitActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		postExtrasTo(URLS.URL_IPAYMENT_POST);
		super.onCreate(savedInstanceState);
	}
}
