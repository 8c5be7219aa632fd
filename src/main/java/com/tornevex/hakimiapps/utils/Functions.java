package com.tornevex.hakimiapps.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tornevex.hakimiapps.models.City;

import java.util.Locale;

/**
 * Helpers shared by the screens: the chosen language and the interstitial ad.
 */
public class Functions {

    /**
     * Makes the chosen language the default locale, which the adapters and LocationHelper read,
     * and the language of the context's resources.
     */
    public static void setLocale(Context context) {
        Locale locale = LocaleHelper.getLocale(context);
        // This is process-wide and affects every later formatting that uses the default locale,
        // not just this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy, so the live configuration is changed only through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The city and its country in the chosen language: Arabic names for Arabic, Persian and Urdu,
     * the French country name for French.
     */
    public static String getCityName(City city) {
        switch (Locale.getDefault().getLanguage()) {
            case "ar":
            case "fa":
            case "ur":
                // Arabic, Persian and Urdu use the Arabic comma. A city without an Arabic name
                // shows its Latin one, but the country name is always the Arabic one.
                return (city.getNameAr() == null ? city.getName() : city.getNameAr()) + "، " + city.getCountryNameAr();
            case "fr":
                // Only the country has a French name; the city keeps its Latin name.
                return city.getName() + ", " + city.getCountryNameFr();
            default:
                return city.getName() + ", " + city.getCountryName();
        }
    }

    /**
     * An interstitial can only load when the device is online.
     */
    public static boolean isShowAdsInterstitial(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Loads an interstitial and shows it once it has loaded.
     */
    public static void showInterstitialAd(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Loading is asynchronous, so show runs only once the ad has loaded.
                interstitialAd.show();
            }
        });
        // The request marks GlobalVariables.debug_phone as a test device.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(GlobalVariables.debug_phone).build());
    }
}
