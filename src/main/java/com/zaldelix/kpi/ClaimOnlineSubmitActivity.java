/*
 * Puts FragmentClaimOnlineSubmit in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentClaimOnlineSubmit;

import core.AdvanceFragment;

public class ClaimOnlineSubmitActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentClaimOnlineSubmit();
	}
}
