/*
 * Puts FragmentPSurveyInput in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSurveyInput;

import core.AdvanceFragment;

public class PSurveyInputActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSurveyInput();
	}
}
