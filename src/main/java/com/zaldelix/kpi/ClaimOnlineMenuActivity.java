/*
 * Puts FragmentClaimOnlineMenu in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentClaimOnlineMenu;

import core.AdvanceFragment;

public class ClaimOnlineMenuActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentClaimOnlineMenu();
	}
}
