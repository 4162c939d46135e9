/*
 * Puts FragmentBuyInsMenu in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentBuyInsMenu;

import core.AdvanceFragment;

public class BuyInsMenuActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentBuyInsMenu();
	}
}
