package com.zaldelix.kpi;

import com.zaldelix.kpi.fragment.FragmentMap;

import core.AdvanceFragment;

public class MapActivity extends BaseActivity {

	@Override
	protected AdvanceFragment newFragment() {
		return new FragmentMap();
	}

	/**
	 * The layout also holds the map at R.id.gmap, beside FragmentMap's container.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_map;
	}
}
