/*
 * Puts FragmentBuyInsInputTraveler in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentBuyInsInputTraveler;

import core.AdvanceFragment;

public class BuyInsInputTravelerActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentBuyInsInputTraveler();
	}
}
