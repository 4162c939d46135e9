/*
 * Puts FragmentClaimOnlineInput in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentClaimOnlineInput;

import core.AdvanceFragment;

public class ClaimOnlineInputActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentClaimOnlineInput();
	}
}
