/*
 * Robolectric tests for the settings screens. Each test builds the activity, calls a preference's
 * click or change listener directly, then checks the intent recorded by the shadow application or
 * the value read back through `preferences`. The `app`, `preferences` and `city` helpers come from
 * AppTestCase. Because `getNextStartedActivity` removes the intent it returns, each check sees
 * only the intent its own action started.
 */
package com.tornevex.hakimiapps.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.tornevex.hakimiapps.AppTestCase;
import com.tornevex.hakimiapps.Main;
import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.activities.SplashActivity;
import com.tornevex.hakimiapps.dialogs.SearchLocationDialog;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestCase {

    /**
     * The key argument is a string resource id. It is turned into the key text before the lookup
     * on the activity's preference screen.
     */
    private static Preference preference(PreferenceActivity screen, int key) {
        return screen.getPreferenceScreen().findPreference(screen.getString(key));
    }

    /**
     * Clicks the entry and returns the intent it started.
     */
    private Intent click(PreferenceActivity screen, int key) {
        Preference preference = preference(screen, key);
        // The listener is called directly rather than through a view click, so the test runs
        // whatever handler the activity installed on that entry.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void chooseLanguage(PreferencesGlobal settings, String language) {
        Preference list = preference(settings, R.string.pref_settings_language);
        // The language code is passed as the new value, just as the list would pass it when the
        // user picks an entry.
        list.getOnPreferenceChangeListener().onPreferenceChange(list, language);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void changingTheLanguageStoresItAndRestartsTheAppInIt() {
        PreferencesGlobal settings = Robolectric.buildActivity(PreferencesGlobal.class).setup().get();
        chooseLanguage(settings, "fr");
        assertEquals("fr", preferences.getDefaultLanguage());
        // This takes the restart intent off the queue. As a result, the null check after the
        // second choice reflects only that second call.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), target(restart));
        // The flags are compared for equality, so any extra flag on the restart intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // Picking the language that is already stored must start nothing. A null next intent means
        // the listener skipped the restart.
        chooseLanguage(settings, "fr");
        assertNull(shadowOf(app).getNextStartedActivity());

        // The first-run flag is cleared before Main is built. The checks that follow then read
        // Main's title and city label in French.
        preferences.setFirstTime(false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("Coran", main.getString(R.string.title_quran));
        assertEquals("Mecca, Arabie Saoudite", ((android.widget.TextView) main.findViewById(R.id.tv_main_city)).getText().toString());
        // A fresh settings activity is built so that its titles are loaded again under the new
        // language, which gives "Langue".
        settings = Robolectric.buildActivity(PreferencesGlobal.class).setup().get();
        assertEquals("Langue", preference(settings, R.string.pref_settings_language).getTitle().toString());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        PreferencesGlobal settings = Robolectric.buildActivity(PreferencesGlobal.class).setup().get();
        // Every click takes its own intent off the queue, so these checks do not depend on one
        // another.
        assertEquals(SearchLocationDialog.class.getName(), target(click(settings, R.string.pref_settings_prayer_location)));
        assertEquals(SplashActivity.class.getName(), target(click(settings, R.string.pref_settings_prayer)));
        assertEquals(SplashActivity.class.getName(), target(click(settings, R.string.pref_settings_alarm)));
        assertEquals(SplashActivity.class.getName(), target(click(settings, R.string.pref_settings_quran)));
        assertEquals(PreferencesLocalisation.class.getName(), target(click(settings, R.string.pref_settings_localisation)));
        assertEquals(PreferencesNotification.class.getName(), target(click(settings, R.string.pref_settings_notification)));
        assertEquals("2.1.0", preference(settings, R.string.pref_version_app).getSummary().toString());

        Intent chooser = click(settings, R.string.pref_contact_us);
        // The contact entry wraps the mail intent in a chooser, and the inner intent is read back
        // from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(GlobalVariables.contact_email, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(Uri.parse(GlobalVariables.linkPrivacy), click(settings, R.string.pref_policy).getData());
        // Activity checking is off here, so the market intent is recorded even though nothing
        // resolves it.
        assertEquals("market://details?id=com.tornevex.hakimiapps", click(settings, R.string.pref_rate_app).getDataString());
    }

    @Test
    public void rateOpensTheWebPageWhenNoStoreAnswers() {
        PreferencesGlobal settings = Robolectric.buildActivity(PreferencesGlobal.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.tornevex.hakimiapps"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checking on, starting an intent that no registered activity resolves throws. Only
        // the web intent has a match, so the market attempt fails, and the listener must fall back
        // to the web page.
        shadowOf(app).checkActivities(true);
        assertEquals(web.getData(), click(settings, R.string.pref_rate_app).getData());
    }

    @Test
    public void localisationShowsTheSavedCityAnewOnReturn() {
        ActivityController<PreferencesLocalisation> controller = Robolectric.buildActivity(PreferencesLocalisation.class).setup();
        // The same Preference object is kept across the pause and resume below. The later checks
        // therefore prove that the activity updates it in place.
        Preference city = preference(controller.get(), R.string.pref_localisation_city);
        assertEquals("Mecca, Saudi Arabia", city.getTitle().toString());
        assertEquals("21.4267, 39.8261, UTC +3.0", city.getSummary().toString());
        assertEquals(SearchLocationDialog.class.getName(), target(click(controller.get(), R.string.pref_localisation_city)));

        // The new location is written to the database while the screen is still shown. The pause
        // and resume then make the screen read the city again.
        new DbHelperPrayer(app).addLocation(city("US", "Chicago"));
        controller.pause().resume();
        assertEquals("Chicago, United States", city.getTitle().toString());
        assertEquals("41.8781, -87.6298, UTC -6.0", city.getSummary().toString());
    }

    @Test
    public void notificationBoxesAreTheAlarmFlagsOfMain() {
        // Index 2 is the third box, which the title check below shows to be Asr. Index 0 is Fajr,
        // which keeps its default of on.
        preferences.setPrayerAlarm(2, false);
        PreferencesNotification notification = Robolectric.buildActivity(PreferencesNotification.class).setup().get();
        CheckBoxPreference fajr = (CheckBoxPreference) notification.getPreferenceScreen().getPreference(0);
        CheckBoxPreference asr = (CheckBoxPreference) notification.getPreferenceScreen().getPreference(2);
        assertEquals(5, notification.getPreferenceScreen().getPreferenceCount());
        assertEquals("Asr", asr.getTitle().toString());
        assertFalse(asr.isChecked());
        assertTrue(fajr.isChecked());

        // Unchecking the box must clear alarm flag 0, which shows that the box and the flag share
        // one store.
        fajr.setChecked(false);
        assertFalse(preferences.isPrayerAlarm(0));
    }
}
