/*
 * Puts FragmentPSurveyConfirmDetail in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSurveyConfirmDetail;

import core.AdvanceFragment;

public class PSurveyAgreementActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSurveyConfirmDetail();
	}
}
