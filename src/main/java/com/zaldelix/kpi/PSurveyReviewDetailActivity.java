/*
 * Puts FragmentPSurveyReviewDetail in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSurveyReviewDetail;

import core.AdvanceFragment;

public class PSurveyReviewDetailActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSurveyReviewDetail();
	}
}
