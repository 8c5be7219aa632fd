/*
 * Drives the Main screen under Robolectric: the list of the five daily prayers for the saved city,
 * the offset dialog that shifts one prayer, the per-prayer alarm toggle, and the menu. Expected
 * times are not hard-coded. They are recomputed with the adhan library from the city's
 * coordinates, today's date in the city's time zone and the calculation method the app should pick
 * for that country. A test therefore fails if Main uses another method, zone or date. With nothing
 * saved, the stored city is Mecca.
 */
package com.tornevex.hakimiapps;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.tornevex.hakimiapps.activities.QiblaActivity;
import com.tornevex.hakimiapps.adapters.SurahAdapter;
import com.tornevex.hakimiapps.dialogs.OffsetPrayerDialogActivity;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.settings.PreferencesGlobal;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestCase {

    /**
     * Today's five times for the city by the given method, moved by minutes, as Main shows them.
     */
    private static String[] expectedTimes(City city, CalculationMethod method, int minutesLater) {
        // getTimeZone is a fractional hour offset, so it is scaled to milliseconds; for example,
        // 5.5 becomes 19800000. A fixed-offset zone ignores daylight saving, and Main has to do
        // the same for the times to match.
        TimeZone zone = new SimpleTimeZone((int) (city.getTimeZone() * 3600000), "city");
        // Today is taken in the city's zone rather than the device's, so near midnight the date
        // can differ from the local one. Calendar months start at 0, hence the +1 for
        // DateComponents.
        Calendar today = Calendar.getInstance(zone);
        PrayerTimes times = new PrayerTimes(new Coordinates(city.getLatitude(), city.getLongitude()),
                new DateComponents(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                method.getParameters());
        // Formatting in the same fixed zone gives the 24-hour HH:mm strings that the list rows
        // show.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(zone);
        String[] shown = new String[5];
        // Sunrise is left out. The list has five rows, Fajr to Isha, and position i in this array
        // matches row i.
        Date[] dates = {times.fajr, times.dhuhr, times.asr, times.maghrib, times.isha};
        for (int i = 0; i < 5; i++) {
            // The shift is added to the computed instant before formatting, so an offset that
            // crosses the hour rolls the hour too: 12:58 plus 5 shows 13:03.
            shown[i] = format.format(new Date(dates[i].getTime() + minutesLater * 60000L));
        }
        return shown;
    }

    private static String rowText(ListView list, int position, int id) {
        // The adapter is asked for a fresh row instead of reading on-screen children, so the check
        // also holds for rows that were never laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void assertTimes(String[] expected, ListView list) {
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], rowText(list, i, R.id.tv_prayer_time));
        }
    }

    @Test
    public void listsTodaysTimesOfTheSavedCityByItsMethodInItsTimeZone() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = main.findViewById(R.id.listView_main);
        assertEquals("Mecca, Saudi Arabia", ((TextView) main.findViewById(R.id.tv_main_city)).getText().toString());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Fajr", rowText(list, 0, R.id.tv_prayer_name));
        assertEquals("Isha", rowText(list, 4, R.id.tv_prayer_name));
        // With nothing saved, the list must show Mecca's times by the Umm al-Qura method.
        assertTimes(expectedTimes(savedCity(), CalculationMethod.UMM_AL_QURA, 0), list);

        // Each entry pairs a country and a city of the bundled database with the method Main
        // should use for it. India shares Karachi with Pakistan.
        Object[][] methods = {{"PK", "Karachi", CalculationMethod.KARACHI}, {"US", "New York", CalculationMethod.NORTH_AMERICA},
                {"FR", "Paris", CalculationMethod.MUSLIM_WORLD_LEAGUE}, {"EG", "Cairo", CalculationMethod.EGYPTIAN},
                {"IN", "New Delhi", CalculationMethod.KARACHI}};
        for (Object[] method : methods) {
            City city = city((String) method[0], (String) method[1]);
            // addLocation replaces the saved city, and a new Main is built for each city so that
            // it shows the newly saved one.
            new DbHelperPrayer(app).addLocation(city);
            main = Robolectric.buildActivity(Main.class).setup().get();
            assertTimes(expectedTimes(city, (CalculationMethod) method[2], 0), main.findViewById(R.id.listView_main));
        }
    }

    @Test
    public void aValidatedOffsetMovesThatPrayer() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        ListView list = controller.get().findViewById(R.id.listView_main);
        // Clicking the time in row 2, Asr, opens the offset dialog for that prayer.
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_prayer_time).performClick();

        OffsetPrayerDialogActivity dialog = next(OffsetPrayerDialogActivity.class);
        assertEquals("Asr", ((TextView) dialog.findViewById(R.id.tv_alert_prayer_name)).getText().toString());
        // Five presses of plus set +5 minutes. Validate returns RESULT_OK, and the value is kept
        // for Asr.
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(R.id.btn_plus).performClick();
        }
        dialog.findViewById(R.id.popup_btn_validate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Pausing and resuming Main makes it show the stored offset. The adapter is queried again
        // below to read the new rows.
        controller.pause().resume();

        String[] unmoved = expectedTimes(savedCity(), CalculationMethod.UMM_AL_QURA, 0);
        // Only Asr moves, by five minutes. Dhuhr in row 1 keeps its computed time, so offsets are
        // kept per prayer.
        assertEquals(expectedTimes(savedCity(), CalculationMethod.UMM_AL_QURA, 5)[2], rowText(list, 2, R.id.tv_prayer_time));
        assertEquals(unmoved[1], rowText(list, 1, R.id.tv_prayer_time));

        // The settings icon of the same row reopens the dialog and passes the stored offset, 5, as
        // offsetValue.
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_prayer_time_setting).performClick();
        assertEquals(5, shadowOf(app).getNextStartedActivity().getIntExtra("offsetValue", 0));
    }

    @Test
    public void offsetDialogStaysWithinAnHourAndCancelSavesNothing() {
        // Starting at 59 shows the limits: two presses of plus stop at 60, and 125 presses of
        // minus stop at -60. The offset stays within one hour either way.
        Intent intent = new Intent(app, OffsetPrayerDialogActivity.class)
                .putExtra("prayerIndex", 0).putExtra("prayerName", "Fajr").putExtra("offsetValue", 59);
        OffsetPrayerDialogActivity dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, intent).setup().get();
        TextView value = dialog.findViewById(R.id.prayer_time_adjust);
        dialog.findViewById(R.id.btn_plus).performClick();
        dialog.findViewById(R.id.btn_plus).performClick();
        assertEquals("60 min", value.getText().toString());
        for (int i = 0; i < 125; i++) {
            dialog.findViewById(R.id.btn_moins).performClick();
        }
        assertEquals("-60 min", value.getText().toString());

        // Cancel finishes with RESULT_CANCELED and writes nothing, so prayer 0 keeps offset 0 even
        // though the dialog showed -60.
        dialog.findViewById(R.id.popup_btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertEquals(0, preferences.getOffset(0));
    }

    @Test
    public void alarmIconFlipsAtOnceAndItsFlagIsKept() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // idle lets pending main-thread work finish, so getChildAt sees the current rows; the
        // alarm icons are read from these children.
        idle();
        ListView list = main.findViewById(R.id.listView_main);
        // Row 3 is Maghrib. Its icon must switch to sound-off at once, and only its flag is
        // cleared while row 2 stays on.
        list.getChildAt(3).findViewById(R.id.iv_prayer_alarm).performClick();
        idle();
        ImageView icon = list.getChildAt(3).findViewById(R.id.iv_prayer_alarm);
        assertEquals(R.drawable.ic_sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(preferences.isPrayerAlarm(3));
        assertTrue(preferences.isPrayerAlarm(2));

        // A new Main reads the flag back, so the off state lasts beyond the activity that set it.
        main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        list = main.findViewById(R.id.listView_main);
        icon = list.getChildAt(3).findViewById(R.id.iv_prayer_alarm);
        assertEquals(R.drawable.ic_sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuOpensQiblaSurahsAndSettings() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Qibla and Settings start other activities. The Quran item instead swaps the same list's
        // adapter to the four surahs.
        shadowOf(main).clickMenuItem(R.id.action_qibla);
        assertEquals(QiblaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_quran);
        ListView list = main.findViewById(R.id.listView_main);
        assertTrue(list.getAdapter() instanceof SurahAdapter);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Al-Fatihah", rowText(list, 0, R.id.tv_surah_name));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesGlobal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
