/*
 * A TextView that draws its text in the bold Cordia typeface from Utils; each of the three
 * constructors sets it, so the font applies whether the view is inflated from layout XML or built
 * in code.
 */
package com.zaldelix.kpi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldelix.kpi.utils.Utils;

public class CordiaBoldTextView extends TextView {
	public CordiaBoldTextView(Context context, AttributeSet attrs){
		super(context, attrs);     
        setTypeface(Utils.getCordiaBoldTypeface(context));
    }

	public CordiaBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setTypeface(Utils.getCordiaBoldTypeface(context));
	}
	
	public CordiaBoldTextView(Context context) {
		super(context);
        setTypeface(Utils.getCordiaBoldTypeface(context));
	}

}
