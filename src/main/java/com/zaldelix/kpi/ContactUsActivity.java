/*
 * Puts FragmentContactUs in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentContactUs;

import core.AdvanceFragment;

public class ContactUsActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentContactUs();
	}
}
