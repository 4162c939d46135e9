/*
 * Puts FragmentBuyInsChCountry in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentBuyInsChCountry;

import core.AdvanceFragment;

public class BuyInsChCountryActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentBuyInsChCountry();
	}
}
