/*
 * Puts FragmentBuyInsChPlan in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentBuyInsChPlan;

import core.AdvanceFragment;

public class BuyInsChPlanActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentBuyInsChPlan();
	}
}
