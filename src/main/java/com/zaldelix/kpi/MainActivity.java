/*
 * Hosts FragmentNewsPromotion in the content pane and prepares the app's main folder on every
 * creation.
 */
package com.zaldelix.kpi;

import android.os.Bundle;

import com.zaldelix.kpi.fragment.FragmentNewsPromotion;
import com.zaldelix.kpi.utils.Utils;

import core.AdvanceFragment;

/**
 * Home screen: the news and promotions.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after BaseActivity has set up the layout, and again on each recreate, such as after
		// a language change.
		Utils.initMainFolder(this);
	}

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentNewsPromotion();
	}
}
