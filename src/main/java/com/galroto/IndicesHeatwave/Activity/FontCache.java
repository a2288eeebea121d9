/*
 * Loads a font file from the app's assets by its path and keeps it in a static map, so each path
 * is read from assets only once per process.
 */
package com.galroto.IndicesHeatwave.Activity;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);

            } catch (Exception e) {
                // A failed load returns null and is not cached, so the next call for the same path
                // tries again.
                return null;
            }

            fontCache.put(fontname, typeface);
        }

        return typeface;
    }
}
