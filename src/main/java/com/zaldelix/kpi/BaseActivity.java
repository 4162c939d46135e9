package com.zaldelix.kpi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.TextView;

import core.AdvanceFragment;
import core.AdvanceFragmentActivity;

/**
 * Host of one screen: the main menu pane (FragmentMainMenu at R.id.fragment_menu) beside the content
 * pane, whose title bar shows the activity's label in R.id.tv_title above the fragment's container.
 * The pane never slides by touch, so the title bar's menu button opens it.
 */
public abstract class BaseActivity extends AdvanceFragmentActivity {

	/**
	 * The fragment added to R.id.container, or null when the subclass fills it itself.
	 */
	protected abstract AdvanceFragment newFragment();

	protected int getLayoutId() {
		return R.layout.activity_base;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(MainApplication.applyLang(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		try {
			((TextView) findViewById(R.id.tv_title)).setText(
					getPackageManager().getActivityInfo(getComponentName(), 0).labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SlidingPaneLayout) findViewById(R.id.slide_pane)).openPane();
			}
		});

		AdvanceFragment fragment = newFragment();
		if (savedInstanceState == null && fragment != null) {
			addFragment(R.id.container, fragment);
		}
	}
}
