/*
 * Puts FragmentBranchOffice in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentBranchOffice;

import core.AdvanceFragment;

public class BranchOfficeActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentBranchOffice();
	}
}
