/*
 * Puts FragmentClaimCall in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentClaimCall;

import core.AdvanceFragment;

public class ClaimCallActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentClaimCall();
	}
}
