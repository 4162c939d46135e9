/*
 * Puts FragmentFindGarageList in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentFindGarageList;

import core.AdvanceFragment;

public class FindGarageListActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentFindGarageList();
	}
}
