/*
 * Puts FragmentClaimOnlinePhoto in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentClaimOnlinePhoto;

import core.AdvanceFragment;

public class ClaimOnlinePhotoActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentClaimOnlinePhoto();
	}
}
