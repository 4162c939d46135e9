/*
 * Puts FragmentPSuveyMenu in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSuveyMenu;

import core.AdvanceFragment;

public class PSurveyMenuActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSuveyMenu();
	}
}
