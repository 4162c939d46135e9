/*
 * Puts FragmentViewClaimNumberDetail in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentViewClaimNumberDetail;

import core.AdvanceFragment;

public class ViewClaimNumberDetailActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentViewClaimNumberDetail();
	}
}
