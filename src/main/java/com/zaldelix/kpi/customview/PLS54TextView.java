/*
 * A TextView using the PLS54 typeface from Utils with tightened line spacing, both applied in
 * every constructor.
 */
package com.zaldelix.kpi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldelix.kpi.utils.Utils;

public class PLS54TextView extends TextView{
	public PLS54TextView(Context context, AttributeSet attrs){
		super(context, attrs);     
        setTypeface(Utils.getPLS54Typeface(context));
        // Spacing is the natural line height times 0.7 plus 1 pixel, so a line normally 20 px tall
        // becomes 20 × 0.7 + 1 = 15 px.
        this.setLineSpacing(1.0f, 0.7f);
    }

	public PLS54TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(Utils.getPLS54Typeface(context));
		this.setLineSpacing(1.0f, 0.7f);
	}
	
	public PLS54TextView(Context context) {
		super(context);
		setTypeface(Utils.getPLS54Typeface(context));
		this.setLineSpacing(1.0f, 0.7f);
	}
}
