/*
 * An EditText whose text is shown in the regular Cordia typeface from Utils; all three
 * constructors set it after the superclass call, so inflated and code-built fields both get the
 * font.
 */
package com.zaldelix.kpi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zaldelix.kpi.utils.Utils;

public class CordiaEditText extends EditText {

	public CordiaEditText(Context context, AttributeSet attrs){
		super(context, attrs);     
        setTypeface(Utils.getCordiaTypeface(context));
    }

	public CordiaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setTypeface(Utils.getCordiaTypeface(context));
	}
	
	public CordiaEditText(Context context) {
		super(context);
        setTypeface(Utils.getCordiaTypeface(context));
	}
}
