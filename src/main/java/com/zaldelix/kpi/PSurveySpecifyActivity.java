/*
 * Puts FragmentPSurveySpecify in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSurveySpecify;

import core.AdvanceFragment;

public class PSurveySpecifyActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSurveySpecify();
	}
}
