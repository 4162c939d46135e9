/*
 * Puts FragmentPSurveyViewCamearaPhoto in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentPSurveyViewCamearaPhoto;

import core.AdvanceFragment;

public class PSurveyViewCameraPhotoActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentPSurveyViewCamearaPhoto();
	}
}
