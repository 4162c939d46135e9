/*
 * Puts FragmentFindGarageMenu in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentFindGarageMenu;

import core.AdvanceFragment;

public class FindGarageMenuActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentFindGarageMenu();
	}
}
