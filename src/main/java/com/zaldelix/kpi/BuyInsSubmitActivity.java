package com.zaldelix.kpi;

import com.zaldelix.kpi.utils.Enum.URLS;

/**
 * Posts what the form gathered to the insurer's purchase page, which takes over from there.
 */
public class BuyInsSubmitActivity extends WebViewActivity {

	@Override
	protected URLS getPostPage() {
		return URLS.URL_BUY_INSURANCE;
	}
}
