/*
 * Puts FragmentThaiEmbassy in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentThaiEmbassy;

import core.AdvanceFragment;

public class ThaiEmbassyActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentThaiEmbassy();
	}
}
