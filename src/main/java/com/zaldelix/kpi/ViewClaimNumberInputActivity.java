/*
 * Puts FragmentViewClaimNumberInput in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentViewClaimNumberInput;

import core.AdvanceFragment;

public class ViewClaimNumberInputActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentViewClaimNumberInput();
	}
}
