package com.zaldelix.kpi;

import android.os.Bundle;

import com.zaldelix.kpi.utils.Enum.URLS;

/**
 * Posts what the form gathered to the insurer's purchase page, which takes over from there.
 */
public class BuyInsSubmitActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		postExtrasTo(URLS.URL_BUY_INSURANCE);
		super.onCreate(savedInstanceState);
	}
}
