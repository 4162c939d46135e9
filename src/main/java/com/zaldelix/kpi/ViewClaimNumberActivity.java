/*
 * Puts FragmentViewClaimNumber in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentViewClaimNumber;

import core.AdvanceFragment;

public class ViewClaimNumberActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentViewClaimNumber();
	}
}
