package com.tornevex.hakimiapps.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Gives a context the language chosen in the settings.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        // A copy, so the base context's own configuration stays as it is.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(context));
        // The locale lives in the new context; the context passed in keeps its own.
        return context.createConfigurationContext(configuration);
    }

    /**
     * The chosen language, or the device's own when none is chosen.
     */
    public static Locale getLocale(Context context) {
        String language = new PreferencesManager(context).getDefaultLanguage();
        if (language.isEmpty()) {
            // getLocales needs API level 24. Its first entry is the device's main language.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        // Language only, with no region; "fr" gives French with no country.
        return new Locale(language);
    }
}
