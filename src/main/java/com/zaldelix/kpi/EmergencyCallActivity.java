/*
 * Puts FragmentEmergencyCall in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentEmergencyCall;

import core.AdvanceFragment;

public class EmergencyCallActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentEmergencyCall();
	}
}
