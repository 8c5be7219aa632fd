package com.tornevex.hakimiapps.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.utils.FontCache;

/**
 * TextView whose typeface is chosen from a font name set in XML, loading the font file through
 * FontCache.
 */
public class CustomFontTextView extends TextView {

    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public CustomFontTextView(Context context) {
        super(context);
        applyCustomFont(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(context, attributeSet);
    }

    public CustomFontTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applyCustomFont(context, attributeSet);
    }

    private void applyCustomFont(Context context, AttributeSet attributeSet) {
        // A null attributeSet, as from the single-argument constructor, still yields an array, so
        // fontName just comes back null.
        TypedArray array = context.obtainStyledAttributes(attributeSet,
                R.styleable.CustomFontTextView);

        // null when the attribute is not set.
        String fontName = array.getString(R.styleable.CustomFontTextView_fontName);

        int textStyle = attributeSet != null
                ? attributeSet.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL)
                : Typeface.NORMAL;

        Typeface customFont = selectTypeface(context, fontName, textStyle);
        // The style is applied again, so a bold or italic view stays so with its font.
        setTypeface(customFont, textStyle);

        // Recycle only after the last read; the array must not be used afterwards.
        array.recycle();
    }

    private Typeface selectTypeface(Context context, String fontName, int textStyle) {
        // Names are matched against string resources. A null or unknown name yields null, which
        // setTypeface takes as the default typeface in the given style.
        if(fontName == null)
            return null;
        else if(fontName.contentEquals(context.getString(R.string.font_name_khayal)))
            return FontCache.getTypeface("fonts/Khayal.ttf", context);
        else if(fontName.contentEquals(context.getString(R.string.font_name_gotham_light)))
            return FontCache.getTypeface("fonts/Gotham-Light.otf", context);
        else if(fontName.contentEquals(context.getString(R.string.font_name_gotham_xlight)))
            return FontCache.getTypeface("fonts/Gotham-XLight.otf", context);
        else
            return null;
    }

}
