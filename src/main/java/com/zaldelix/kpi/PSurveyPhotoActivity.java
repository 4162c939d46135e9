/*
 * Puts FragmentPSurveyPhoto in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSurveyPhoto;

import core.AdvanceFragment;

public class PSurveyPhotoActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSurveyPhoto();
	}
}
