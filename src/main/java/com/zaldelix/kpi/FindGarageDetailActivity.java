/*
 * Puts FragmentFindGarageDetail in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentFindGarageDetail;

import core.AdvanceFragment;

public class FindGarageDetailActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentFindGarageDetail();
	}
}
