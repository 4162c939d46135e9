/*
 * Puts FragmentMyProfile in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentMyProfile;

import core.AdvanceFragment;

public class MyProfileActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentMyProfile();
	}
}
