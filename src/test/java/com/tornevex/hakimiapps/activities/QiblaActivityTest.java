package com.tornevex.hakimiapps.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.tornevex.hakimiapps.AppTestCase;
import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.dialogs.SearchGPSLocationActivity;
import com.tornevex.hakimiapps.dialogs.SearchLocationDialog;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest extends AppTestCase {

    private SensorManager sensorManager;
    private Sensor orientation;

    @Before
    public void parisAndACompass() {
        new DbHelperPrayer(app).addLocation(city("FR", "Paris"));
        sensorManager = app.getSystemService(SensorManager.class);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientation);
    }

    @After
    public void noReload() {
        QiblaActivity.RELOAD = 0;
    }

    private static String text(QiblaActivity qibla, int id) {
        return ((TextView) qibla.findViewById(id)).getText().toString();
    }

    private void heading(float degrees) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{degrees, 0, 0}).build());
    }

    @Test
    public void showsTheCityAndSignalsTheHeadingToTheKaaba() {
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertEquals("Paris", text(qibla, R.id.qibla_city));
        assertEquals("France", text(qibla, R.id.qibla_country));
        assertEquals(app.getString(R.string.title_fragment_qibla), qibla.getSupportActionBar().getTitle().toString());

        View compass = qibla.findViewById(R.id.imageViewCompass);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // The Kaaba lies at about 119 degrees from Paris.
        heading(128);
        assertEquals("this is the right SPOT", text(qibla, R.id.rightone));
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2fdb2c"), PorterDuff.Mode.SRC_ATOP),
                compass.getBackground().getColorFilter());
        assertTrue(shadowOf(vibrator).isVibrating());

        heading(131);
        assertEquals("this is not the right SPOT", text(qibla, R.id.rightone));
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#343434"), PorterDuff.Mode.SRC_ATOP),
                compass.getBackground().getColorFilter());
        heading(110);
        assertEquals("this is the right SPOT", text(qibla, R.id.rightone));
    }

    @Test
    public void refreshFindsTheNewCityByGpsAndReopensTheScreen() {
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        qibla.findViewById(R.id.refresh_location).performClick();
        SearchLocationDialog dialog = next(SearchLocationDialog.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_manual_location).getVisibility());

        ArrayList<City> cities = new ArrayList<>();
        cities.add(city("MA", "Rabat"));
        cities.add(city("MA", "Sale"));
        Intent found = new Intent(app, SearchGPSLocationActivity.class).putExtra("cities", cities)
                .putExtra("lat", 34.03).putExtra("lon", -6.82);
        SearchGPSLocationActivity list = Robolectric.buildActivity(SearchGPSLocationActivity.class, found).setup().get();
        list.getSelectedCity(cities.get(0));

        qibla = next(QiblaActivity.class);
        assertEquals("Rabat", text(qibla, R.id.qibla_city));
        assertEquals("Morocco", text(qibla, R.id.qibla_country));
    }

    @Test
    public void upGoesToTheHomeScreen() {
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        shadowOf(qibla).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(qibla.isFinishing());
    }
}
