/*
 * Puts FragmentThaiEmbassyDetail in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentThaiEmbassyDetail;

import core.AdvanceFragment;

public class ThaiEmbassyDetailActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentThaiEmbassyDetail();
	}
}
