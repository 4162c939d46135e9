/*
 * Puts FragmentBuyInsInput in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentBuyInsInput;

import core.AdvanceFragment;

public class BuyInsInputActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentBuyInsInput();
	}
}
