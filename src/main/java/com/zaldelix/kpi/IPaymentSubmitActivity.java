package com.zaldelix.kpi;

import com.zaldelix.kpi.utils.Enum.URLS;

/**
 * Posts what the form gathered to the insurer's payment page, which takes over from there.
 */
public class IPaymentSubmitActivity extends WebViewActivity {

	@Override
	protected URLS getPostPage() {
		return URLS.URL_IPAYMENT_POST;
	}
}
