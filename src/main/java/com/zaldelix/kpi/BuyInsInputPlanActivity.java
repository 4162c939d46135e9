/*
 * Puts FragmentBuyInsInputPlan in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentBuyInsInputPlan;

import core.AdvanceFragment;

public class BuyInsInputPlanActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentBuyInsInputPlan();
	}
}
