package com.tornevex.hakimiapps.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font of the assets once and keeps it for the process.
 */
public class FontCache {

    /**
     * Keyed by asset path. A failed load is not stored, so it is tried again on the next call.
     */
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * Returns null when the asset cannot be read as a font, so the caller's default typeface stays.
     */
    public static Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                // Nothing is cached here, so a font that cannot be read is not kept as null.
                return null;
            }
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
