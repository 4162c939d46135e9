/*
 * A TextView using the PLSExtra typeface from Utils, with the same tightened line spacing in each
 * of its three constructors.
 */
package com.zaldelix.kpi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldelix.kpi.utils.Utils;

public class PLSExtraTextView extends TextView
{
    public PLSExtraTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTypeface(Utils.getPLSExtraTypeface(context));
        // Lines are packed to 70% of the font's natural height plus 1 extra pixel; a natural 30 px
        // line gives 30 × 0.7 + 1 = 22 px.
        this.setLineSpacing(1.0f, 0.7f);
    }

    public PLSExtraTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setTypeface(Utils.getPLSExtraTypeface(context));
        this.setLineSpacing(1.0f, 0.7f);
    }

    public PLSExtraTextView(Context context)
    {
        super(context);
        setTypeface(Utils.getPLSExtraTypeface(context));
        this.setLineSpacing(1.0f, 0.7f);
    }
}
