/*
 * Tests how the app chooses and saves the prayer location. It covers the first-start path from the
 * splash, the GPS search with its permission request, the several-cities list, the manual country
 * and city search, and the paging list widget behind those lists. Tests that must hold a lookup
 * back replace the task executor with one that queues tasks, then run them and idle the main
 * looper so the results are delivered. deviceAt sets the last known fix the dialogs read. The
 * saved city is read back from the prayer database, which holds Mecca until something is saved.
 */
package com.tornevex.hakimiapps.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tornevex.hakimiapps.AppTestCase;
import com.tornevex.hakimiapps.Main;
import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.activities.SplashActivity;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.models.Country;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.helper.LocationHelper;
import com.tornevex.hakimiapps.widgets.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationChoiceTest extends AppTestCase {

    private LocationManager locationManager;

    @Before
    public void gpsOn() {
        // GPS is enabled before each test. Without a fix, locating finds nothing until deviceAt
        // sets one.
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void deviceAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // No location updates are sent; the lookup uses this last known fix.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Taps the location button of a location choice and accepts the notice.
     */
    private static void locateMe(Activity choice) {
        // The location button first shows a notice dialog, and only its positive button starts
        // locating. idle then delivers the lookup results posted back to the main thread.
        choice.findViewById(R.id.btn_localisation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Locates with a new SearchLocationDialog, with the permissions already granted.
     */
    private SearchLocationDialog searchByGps() {
        // Permissions are granted before the dialog is built, so no request is made and the lookup
        // starts at once.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        SearchLocationDialog dialog = Robolectric.buildActivity(SearchLocationDialog.class).setup().get();
        locateMe(dialog);
        return dialog;
    }

    private static String text(ListAdapter adapter, int position) {
        // The list adapters of these screens return a TextView as the row itself, hence the direct
        // cast.
        return ((TextView) adapter.getView(position, null, null)).getText().toString();
    }

    @Test
    public void firstStartAsksForTheLocationThenOpensMainOnce() {
        // With no location saved yet, the splash starts the location dialog, and the manual button
        // is shown.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SearchLocationDialog dialog = next(SearchLocationDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_manual_location).getVisibility());

        dialog.findViewById(R.id.btn_manual_location).performClick();
        // Picking Paris in the manual search saves it. The splash, once brought back, waits its
        // three-second delay, then starts Main exactly once and finishes.
        next(SearchManualLocationActivity.class).getSelectedCity(city("FR", "Paris"));
        splash.pause().resume();
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(Main.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensMainOnlyOnceItIsBack() {
        // With the first start behind it, the splash only waits and then opens Main.
        preferences.setFirstTime(false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // While paused during the delay, the splash starts nothing. Main comes only after resume
        // plus another full delay, and only once.
        splash.pause();
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());

        splash.resume();
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(Main.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLocationDatabaseThatCannotOpenClosesTheScreensWithAnError() {
        // A directory at the database path makes opening Locations.db fail. The splash then
        // finishes with the unknown-error toast instead of going on, and the manual search
        // finishes at once.
        app.getDatabasePath("Locations.db").mkdirs();
        preferences.setFirstTime(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.message_error_unknown), ShadowToast.getTextOfLatestToast());

        assertTrue(Robolectric.buildActivity(SearchManualLocationActivity.class).setup().get().isFinishing());
    }

    @Test
    public void gpsAsksForPermissionBeforeReadingAndTakesApproximateLocation() {
        SearchLocationDialog dialog = Robolectric.buildActivity(SearchLocationDialog.class).setup().get();
        locateMe(dialog);
        // Without permissions, locating asks for them, coarse first, and reads nothing yet, so no
        // toast appears.
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        assertEquals(ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Only approximate location is granted, and there is no fix yet.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // Only coarse is granted. The dialog accepts approximate location, but with no fix yet it
        // shows the GPS toast.
        dialog.onRequestPermissionsResult(0, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(dialog.getString(R.string.message_gps_localisation), ShadowToast.getTextOfLatestToast());
        // assertSame shows that no second request was made, neither after the answer nor on the
        // next locate below.
        assertSame(request, shadowOf(dialog).getLastRequestedPermission());

        deviceAt(48.86, 2.34);
        locateMe(dialog);
        assertSame(request, shadowOf(dialog).getLastRequestedPermission());
        // With the coarse grant and a fix near Paris, the lookup saves Paris.
        assertEquals("Paris", savedCity().getName());
    }

    @Test
    public void closingTheChoiceWhileItLooksUpCitiesCancelsTheLookup() {
        // Lookups are queued instead of run, so each choice is closed while its lookup is still
        // pending.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        deviceAt(48.86, 2.34);
        // Both dialogs behave alike: the progress dialog shown during the lookup is dismissed when
        // the activity is destroyed.
        for (Class<? extends Activity> type : Arrays.asList(SearchLocationDialog.class, SearchLocationDialogRefresh.class)) {
            ActivityController<? extends Activity> choice = Robolectric.buildActivity(type).setup();
            locateMe(choice.get());
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            choice.pause().stop().destroy();
            assertFalse(progress.isShowing());
        }
        // Running the queued lookups afterwards saves nothing, and the saved city stays Mecca, so
        // the closed choices cancelled them.
        tasks.forEach(Runnable::run);
        idle();
        assertEquals("Mecca", savedCity().getName());
    }

    @Test
    public void gpsWithOneCityNearSavesItWithTheGpsCoordinates() {
        // Only Paris lies near 48.86, 2.34, so the dialog saves it without showing a list.
        deviceAt(48.86, 2.34);
        SearchLocationDialog dialog = searchByGps();

        // The saved city keeps its name from the database but takes the device coordinates, and it
        // carries method 3 and time zone 1.0.
        City saved = savedCity();
        assertEquals("Paris", saved.getName());
        assertEquals(48.86, saved.getLatitude(), 1e-9);
        assertEquals(2.34, saved.getLongitude(), 1e-9);
        assertEquals(3, saved.getMethod());
        assertEquals(1.0, saved.getTimeZone(), 1e-9);
        assertFalse(preferences.isFirstTime());
        // Saving sends the location-change broadcast, clears the first-time flag and finishes the
        // dialog.
        assertEquals(GlobalVariables.ACTION_BROADCAST_CHANGE_LOCATION,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void gpsWithSeveralCitiesNearListsThemAndSavesTheTappedOne() {
        // Near Rabat two cities qualify, so the dialog opens the list instead of saving.
        deviceAt(34.03, -6.82);
        searchByGps();

        SearchGPSLocationActivity list = next(SearchGPSLocationActivity.class);
        ListAdapter adapter = ((LoadMoreListView) list.findViewById(R.id.listView_city)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Sale", text(adapter, 1));
        adapter.getView(1, null, null).performClick();

        City saved = savedCity();
        assertEquals("Sale", saved.getName());
        // The tapped city also takes the device coordinates: latitude 34.03 rather than the
        // database value.
        assertEquals(34.03, saved.getLatitude(), 1e-9);
        assertFalse(preferences.isFirstTime());
        assertTrue(list.isFinishing());
    }

    @Test
    public void gpsWithNoCityNearFallsBackToManualSearch() {
        // A point out at sea has no city near it. A toast and the manual search follow, and
        // nothing is saved.
        deviceAt(0.5, -30);
        searchByGps();

        assertEquals(app.getString(R.string.message_location_not_found), ShadowToast.getTextOfLatestToast());
        next(SearchManualLocationActivity.class);
        assertEquals("Mecca", savedCity().getName());
    }

    @Test
    public void manualSearchFiltersCountriesThenCitiesAndSavesTheCity() {
        SearchManualLocationActivity search = Robolectric.buildActivity(SearchManualLocationActivity.class).setup().get();
        idle();
        LoadMoreListView countries = search.findViewById(R.id.listView_country);
        // The first page holds all eight bundled countries, starting with Algeria.
        assertEquals(8, countries.getAdapter().getCount());
        assertEquals("Algeria", text(countries.getAdapter(), 0));

        ((EditText) search.findViewById(R.id.et_search_country)).setText("roc");
        idle();
        assertEquals(1, countries.getAdapter().getCount());
        // Tapping a country switches to the city page, child 1, which lists its five cities.
        countries.getAdapter().getView(0, null, null).performClick();
        idle();
        assertEquals(1, ((ViewSwitcher) search.findViewById(R.id.viewSwitcher_search)).getDisplayedChild());
        LoadMoreListView cities = search.findViewById(R.id.listView_city);
        assertEquals(5, cities.getAdapter().getCount());

        ((EditText) search.findViewById(R.id.et_search_city)).setText("rab");
        idle();
        assertEquals(1, cities.getAdapter().getCount());
        cities.getAdapter().getView(0, null, null).performClick();

        City saved = savedCity();
        assertEquals("Rabat", saved.getName());
        // A manual choice saves the database row as it is, with id 5 and the city's own
        // coordinates.
        assertEquals(5, saved.getId());
        assertEquals(34.0209, saved.getLatitude(), 1e-9);
        assertEquals("Morocco", saved.getCountryName());
        assertFalse(preferences.isFirstTime());
        assertTrue(search.isFinishing());
    }

    @Test
    public void draggingTheCountriesWhileASearchLoadsThenShowsItsResults() {
        SearchManualLocationActivity search = Robolectric.buildActivity(SearchManualLocationActivity.class).setup().get();
        idle();
        LoadMoreListView countries = search.findViewById(R.id.listView_country);
        List<Runnable> tasks = new ArrayList<>();
        // The filter task is queued so that the drag takes place while it is still pending.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ((EditText) search.findViewById(R.id.et_search_country)).setText("roc");

        long time = SystemClock.uptimeMillis();
        // A drag upward from y 250 to 0 in steps of 20, spread over 300 ms, scrolls the list as a
        // user would. The results delivered afterwards must still replace the list: one row,
        // Morocco.
        countries.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 250, 0));
        for (int y = 230; y >= 0; y -= 20) {
            countries.dispatchTouchEvent(MotionEvent.obtain(time, time + 250 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        countries.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, 0, 0));
        tasks.forEach(Runnable::run);
        idle();
        assertEquals(1, countries.getAdapter().getCount());
        assertEquals("Morocco", text(countries.getAdapter(), 0));
    }

    @Test
    public void manualSearchReturnsToCountriesAndCancels() {
        SearchManualLocationActivity search = Robolectric.buildActivity(SearchManualLocationActivity.class).setup().get();
        idle();
        ViewSwitcher switcher = search.findViewById(R.id.viewSwitcher_search);
        // A country with an empty code is ignored, and the switcher stays on the countries.
        Country empty = new Country();
        empty.setCountryCode("");
        search.getSelectedCountry(empty);
        assertEquals(0, switcher.getDisplayedChild());

        LoadMoreListView countries = search.findViewById(R.id.listView_country);
        countries.getAdapter().getView(0, null, null).performClick();
        idle();
        assertEquals(1, switcher.getDisplayedChild());
        // Return goes back to the countries, hides itself and empties the city list. Cancel then
        // finishes without saving.
        search.findViewById(R.id.btn_return_search).performClick();
        idle();
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals(View.GONE, search.findViewById(R.id.btn_return_search).getVisibility());
        assertEquals(0, ((LoadMoreListView) search.findViewById(R.id.listView_city)).getAdapter().getCount());

        search.findViewById(R.id.btn_cancel_search).performClick();
        assertTrue(search.isFinishing());
        assertEquals("Mecca", savedCity().getName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilOneIsEmpty() {
        // Counts AsyncTask runs; loading the first page is query 1.
        int[] queries = {0};
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            queries[0]++;
            task.run();
        });
        SearchManualLocationActivity search = Robolectric.buildActivity(SearchManualLocationActivity.class).setup().get();
        idle();
        LoadMoreListView countries = search.findViewById(R.id.listView_country);
        // A user scroll that reaches the end, 8 of 8 rows visible, loads page 2 as query 2. That
        // page comes back empty, so a further scroll to the end asks for nothing and the count
        // stays 8.
        countries.onScrollStateChanged(countries, SCROLL_STATE_TOUCH_SCROLL);
        countries.onScroll(countries, 0, 8, 8);
        idle();
        assertEquals(2, queries[0]);
        countries.onScroll(countries, 0, 8, 8);
        idle();
        assertEquals(2, queries[0]);
        assertEquals(8, countries.getAdapter().getCount());
    }

    @Test
    public void loadMoreListViewAsksOnceAtTheEndOfAUserScroll() {
        // An empty city list is enough to get a LoadMoreListView to test.
        SearchGPSLocationActivity activity = Robolectric.buildActivity(SearchGPSLocationActivity.class,
                new android.content.Intent().putExtra("cities", new ArrayList<City>())).setup().get();
        LoadMoreListView list = activity.findViewById(R.id.listView_city);
        int[] asked = {0};
        list.setOnLoadMoreListener(() -> asked[0]++);

        // Reaching the end without a touch scroll first does not ask for more.
        list.onScroll(list, 0, 5, 10);
        list.onScroll(list, 5, 5, 10);
        assertEquals(0, asked[0]);
        // Once a touch scroll has started, reaching the end asks once. Reaching it again while
        // loading asks nothing, until onLoadMoreComplete allows the next request.
        list.onScrollStateChanged(list, SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 0, 5, 10);
        list.onScroll(list, 5, 5, 10);
        list.onScroll(list, 5, 5, 10);
        assertEquals(1, asked[0]);
        list.onLoadMoreComplete();
        list.onScroll(list, 5, 5, 10);
        assertEquals(2, asked[0]);
    }

    @Test
    public void locationHelperPagesAndFiltersInTheDeviceLanguage() {
        LocationHelper helper = new LocationHelper(app);
        // Page 2 of the countries is empty because all eight fit on page 1, and the same holds for
        // Morocco's cities.
        assertEquals(0, helper.getAllCountry(2, "").size());
        // Near Cairo and near Mecca, the two lookups together give three cities. Near Paris, both
        // overloads, with and without the country code, return id 19 first.
        assertEquals(3, helper.findCityGps(30.03, 31.22).size() + helper.findCityGps(21.4, 39.8).size());
        assertEquals(0, helper.findCityByCountry("MA", 2, "").size());
        assertEquals(19, helper.findCityGps(48.86, 2.34).get(0).getId());
        assertEquals(19, helper.findCityGps(48.86, 2.34, "FR").get(0).getId());

        // The helper follows the default Locale: in French it returns Algérie, and in Arabic an
        // Arabic query matches Arabic city names.
        java.util.Locale.setDefault(java.util.Locale.FRENCH);
        assertEquals("Algérie", helper.getAllCountry(1, "").get(0).getCountryNameFr());
        java.util.Locale.setDefault(new java.util.Locale("ar"));
        assertEquals("مراكش", helper.findCityByCountry("MA", 1, "مرا").get(0).getNameAr());
    }

    @Test
    public void adaptersShowArabicAndFrenchNames() {
        ArrayList<City> cities = new ArrayList<>();
        cities.add(city("MA", "Rabat"));
        // The adapters follow the app's language preference. Arabic shows the Arabic city name,
        // and French shows the French country names.
        preferences.setDefaultLanguage("ar");
        SearchGPSLocationActivity list = Robolectric.buildActivity(SearchGPSLocationActivity.class,
                new android.content.Intent().putParcelableArrayListExtra("cities", cities)).setup().get();
        assertEquals("الرباط", text(((LoadMoreListView) list.findViewById(R.id.listView_city)).getAdapter(), 0));

        preferences.setDefaultLanguage("fr");
        SearchManualLocationActivity search = Robolectric.buildActivity(SearchManualLocationActivity.class).setup().get();
        idle();
        ListAdapter countries = ((LoadMoreListView) search.findViewById(R.id.listView_country)).getAdapter();
        assertEquals("Algérie", text(countries, 0));
        assertEquals("Arabie saoudite", text(countries, 1));
    }
}
