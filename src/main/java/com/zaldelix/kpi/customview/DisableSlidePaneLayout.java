/*
 * A SlidingPaneLayout that never intercepts touch events, so a gesture that begins over one of its
 * child views is delivered to that child instead of being taken over by the layout to slide the
 * pane.
 */
package com.zaldelix.kpi.customview;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisableSlidePaneLayout extends SlidingPaneLayout {

	public DisableSlidePaneLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisableSlidePaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableSlidePaneLayout(Context context) {
		super(context);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

}
