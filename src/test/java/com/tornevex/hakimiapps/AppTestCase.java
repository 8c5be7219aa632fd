package com.tornevex.hakimiapps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;
import com.tornevex.hakimiapps.utils.helper.LocationHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: AsyncTasks run at once, and a few steps that many tests take.
 */
public abstract class AppTestCase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final PreferencesManager preferences = new PreferencesManager(app);

    @Before
    public void runTasksAtOnce() {
        // Every AsyncTask's background work runs on the calling thread; its result still waits on
        // the main looper until idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A city of the bundled locations database.
     */
    protected City city(String countryCode, String name) {
        // First match on page 1 of the country's cities; throws when no city has that name.
        return new LocationHelper(app).findCityByCountry(countryCode, 1, name).get(0);
    }

    protected City savedCity() {
        // Reads back the location the app has stored.
        return new DbHelperPrayer(app).getLocationBD();
    }

    /**
     * Starts the activity that was last asked for, checking that it is of the given type.
     */
    protected static <T extends Activity> T next(Class<T> type) {
        // Compares class names before building, so a wrong screen fails here with both names
        // shown.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
