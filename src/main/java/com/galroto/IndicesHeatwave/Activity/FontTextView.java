/*
 * A text view that, whichever constructor builds it (from code or from layout inflation), replaces
 * its typeface with one fixed font file from assets, fetched through the shared FontCache.
 */
package com.galroto.IndicesHeatwave.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // If the asset cannot be loaded, FontCache returns null and that null is passed on to
        // setTypeface.
        Typeface customFont = FontCache.getTypeface("fonts/HelveticaLT67MC.ttf", context);
        setTypeface(customFont);
    }
}
