/*
 * Puts FragmentIPaymentInput in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentIPaymentInput;

import core.AdvanceFragment;

public class IPaymentInputActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentIPaymentInput();
	}
}
