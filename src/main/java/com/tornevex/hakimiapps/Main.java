/*
 * Shows today's five prayer times for the city saved in the prayer database, computed with the
 * Adhan library and moved by the user's per-prayer minute offsets. onResume calls loadPrayerTimes,
 * which refills the one prayerTimes list that the adapter wraps. The adapter calls back into
 * onSetPrayerAlarm and onOpenOffsetDialog with a row position, and that position is also the
 * prayer index, 0 (Fajr) to 4 (Isha), used by PreferencesManager. The Quran menu item swaps the
 * list to surahs until the next resume.
 */
package com.tornevex.hakimiapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerAdjustments;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.tornevex.hakimiapps.activities.QiblaActivity;
import com.tornevex.hakimiapps.adapters.PrayerTimeAdapter;
import com.tornevex.hakimiapps.adapters.SurahAdapter;
import com.tornevex.hakimiapps.dialogs.OffsetPrayerDialogActivity;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.models.PrayerTime;
import com.tornevex.hakimiapps.settings.PreferencesGlobal;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;
import com.tornevex.hakimiapps.utils.helper.QuranHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Main screen: today's five prayer times for the saved city, each moved by its offset, with their
 * alarm flags. The menu opens the Qibla compass, the surah list and the settings.
 */
public class Main extends Activity implements PrayerTimeAdapter.PrayerTimeInterfaceClick {

    private PreferencesManager preferencesManager;
    private TextView txt_city;
    private ListView listView;
    /**
     * Created once and refilled in place by loadPrayerTimes, so the adapter built in onCreate
     * always sees the current rows.
     */
    private ArrayList<PrayerTime> prayerTimes = new ArrayList<>();
    private PrayerTimeAdapter prayerTimeAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the language chosen in settings, so resources read through
        // this activity follow that choice.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default locale before setContentView, so the inflated layout and the name from
        // Functions.getCityName use the chosen language.
        Functions.setLocale(this);
        setContentView(R.layout.activity_main);
        preferencesManager = new PreferencesManager(this);
        txt_city = findViewById(R.id.tv_main_city);
        listView = findViewById(R.id.listView_main);
        prayerTimeAdapter = new PrayerTimeAdapter(this, prayerTimes, this);
    }

    /**
     * Reloads on every return, so a new city or offset shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPrayerTimes();
    }

    private void loadPrayerTimes() {
        City city = new DbHelperPrayer(getApplicationContext()).getLocationBD();
        txt_city.setText(Functions.getCityName(city));

        // The city's time zone, in hours from UTC, gives today's date and the shown times.
        TimeZone timeZone = new SimpleTimeZone((int) Math.round(city.getTimeZone() * 3600000), city.getName());
        // The zone above turns hours into milliseconds, for example 5.5 gives round(5.5 × 3600000)
        // = 19800000, with no daylight rule, so "today" is the date in the city rather than on the
        // device.
        Calendar today = Calendar.getInstance(timeZone);
        CalculationParameters parameters = getCalculationMethod(city.getMethod()).getParameters();
        // Adhan takes minute adjustments in the order Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha;
        // the 0 leaves sunrise as computed, and the stored offsets 0 to 4 fill the five prayers.
        parameters.adjustments = new PrayerAdjustments(preferencesManager.getOffset(0), 0, preferencesManager.getOffset(1),
                preferencesManager.getOffset(2), preferencesManager.getOffset(3), preferencesManager.getOffset(4));
        // Calendar months start at 0, so the +1 gives the 1-based month DateComponents expects:
        // January is 0 + 1 = 1.
        PrayerTimes times = new PrayerTimes(new Coordinates(city.getLatitude(), city.getLongitude()),
                new DateComponents(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                parameters);

        // 24-hour times shown in the city's zone, so a Maghrib at 16:45 UTC in a 5.5 zone shows as
        // 22:15.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(timeZone);
        // This order fixes the row positions 0 to 4; names[i] labels dates[i], so prayer_names
        // needs at least five entries in the same order.
        Date[] dates = {times.fajr, times.dhuhr, times.asr, times.maghrib, times.isha};
        String[] names = getResources().getStringArray(R.array.prayer_names);
        prayerTimes.clear();
        for (int i = 0; i < dates.length; i++) {
            prayerTimes.add(new PrayerTime(names[i], format.format(dates[i]), preferencesManager.isPrayerAlarm(i)));
        }
        // Setting the adapter again also brings the list back from the surah rows that the Quran
        // menu item installs.
        listView.setAdapter(prayerTimeAdapter);
    }

    /**
     * The method numbers of the locations database; any other number uses the Muslim World League.
     */
    private static CalculationMethod getCalculationMethod(int method) {
        // For example, a city with method 0 or 3 is computed with the Muslim World League
        // parameters.
        switch (method) {
            case 1:
                return CalculationMethod.KARACHI;
            case 2:
                return CalculationMethod.NORTH_AMERICA;
            case 4:
                return CalculationMethod.UMM_AL_QURA;
            case 5:
                return CalculationMethod.EGYPTIAN;
            default:
                return CalculationMethod.MUSLIM_WORLD_LEAGUE;
        }
    }

    @Override
    public void onSetPrayerAlarm(int position, Boolean isPrayerAlarm) {
        // The row position is the prayer index under which the flag is stored; the next
        // loadPrayerTimes reads it back.
        preferencesManager.setPrayerAlarm(position, isPrayerAlarm);
    }

    @Override
    public void onOpenOffsetDialog(int position) {
        // Passes the current offset so the dialog starts from it; prayerTimes.get(position)
        // assumes the prayer rows are showing. On return, onResume recomputes the times with
        // whatever offset is stored then.
        Intent intent = new Intent(this, OffsetPrayerDialogActivity.class);
        intent.putExtra("prayerIndex", position);
        intent.putExtra("prayerName", prayerTimes.get(position).getPrayerName());
        intent.putExtra("offsetValue", preferencesManager.getOffset(position));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_qibla:
                startActivity(new Intent(this, QiblaActivity.class));
                return true;
            case R.id.action_quran:
                // Replaces the prayer rows in this same list instead of opening a screen; leaving
                // and returning runs onResume, which puts the prayer rows back.
                listView.setAdapter(new SurahAdapter(this, new QuranHelper(this).getAllSurah()));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, PreferencesGlobal.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
