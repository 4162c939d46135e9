/*
 * Puts FragmentPSurveyViewPhoto in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSurveyViewPhoto;

import core.AdvanceFragment;

public class PSurveyViewPhotoActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSurveyViewPhoto();
	}
}
