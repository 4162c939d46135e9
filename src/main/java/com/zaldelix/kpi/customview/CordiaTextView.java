/*
 * A TextView drawn in the regular Cordia typeface from Utils; each constructor sets the typeface
 * after the superclass has applied any XML attributes, so this font replaces any typeface given
 * there.
 */
package com.zaldelix.kpi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldelix.kpi.utils.Utils;

public class CordiaTextView extends TextView {
	public CordiaTextView(Context context, AttributeSet attrs){
		super(context, attrs);     
        setTypeface(Utils.getCordiaTypeface(context));
    }

	public CordiaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setTypeface(Utils.getCordiaTypeface(context));
	}
	
	public CordiaTextView(Context context) {
		super(context);
        setTypeface(Utils.getCordiaTypeface(context));
	}
}
