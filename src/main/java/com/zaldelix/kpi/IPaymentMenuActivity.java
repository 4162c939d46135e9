/*
 * Puts FragmentIPaymentMenu in BaseActivity's content pane, beside the main menu pane.
 */
package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentIPaymentMenu;

import core.AdvanceFragment;

public class IPaymentMenuActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentIPaymentMenu();
	}
}
