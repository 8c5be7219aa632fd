/*
 * Tests the readers of the bundled Quran, dua and font assets, the adapters that show them, and
 * the parsing of a directions response into a route. Each test builds a helper or adapter on the
 * Robolectric application and checks the exact counts, rows and texts that the bundled data
 * yields, so any change to that data means changing the numbers here. Language-dependent output is
 * switched through the shared preferences, and a fresh adapter is built after each switch.
 */
package com.tornevex.hakimiapps;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.tornevex.hakimiapps.adapters.MosqueAdapter;
import com.tornevex.hakimiapps.adapters.SurahAdapter;
import com.tornevex.hakimiapps.models.Mosque;
import com.tornevex.hakimiapps.models.RouteMap;
import com.tornevex.hakimiapps.models.douae.Douae;
import com.tornevex.hakimiapps.models.quran.Surah;
import com.tornevex.hakimiapps.models.quran.Verses;
import com.tornevex.hakimiapps.utils.FontCache;
import com.tornevex.hakimiapps.utils.RouteDirection;
import com.tornevex.hakimiapps.utils.helper.DuasHelper;
import com.tornevex.hakimiapps.utils.helper.QuranHelper;
import com.tornevex.hakimiapps.widgets.CustomFontTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BundledDataTest extends AppTestCase {

    @Test
    public void quranHelperReadsSurahsAndVerses() {
        QuranHelper quran = new QuranHelper(app);
        // The bundled Quran holds only four surahs, not all of them: surahs 1, 112 and 114 are
        // among them, with 114 last at index 3.
        ArrayList<Surah> surahs = quran.getAllSurah();
        assertEquals(4, surahs.size());
        assertEquals("Al-Fatihah", surahs.get(0).getName());
        assertEquals(7, surahs.get(0).getAyahCount());
        assertEquals(114, surahs.get(3).getNumber());
        assertEquals("الإخلاص", quran.getSurahByNum(112).getNameAr());

        // A number absent from the data does not give null. getSurahByNum returns an empty Surah
        // with number 0 and a null name, so callers have to test the number rather than test for
        // null.
        Surah missing = quran.getSurahByNum(2);
        assertEquals(0, missing.getNumber());
        assertNull(missing.getName());

        // Each verse carries one field per translation. The bundled rows fill English, French and
        // Swedish but leave Malay null, so any view that reads Malay has to cope with null.
        ArrayList<Verses> verses = quran.getAllVersesBySurah(112);
        assertEquals(4, verses.size());
        assertEquals(112, verses.get(0).getSurahNumber());
        assertTrue(verses.get(0).getEnglishContent().startsWith("Say, \"He is Allah"));
        assertNotNull(verses.get(0).getFrenchContent());
        assertNotNull(verses.get(0).getSwedishContent());
        assertNull(verses.get(0).getMalayContent());
    }

    @Test
    public void surahAdapterShowsTheChosenLanguageWithTheKhayalFont() {
        ListView parent = new ListView(app);
        SurahAdapter adapter = new SurahAdapter(app, new QuranHelper(app).getAllSurah());
        // A null convertView makes getView inflate a new row. The second getView below passes that
        // row back, which checks that a reused row is fully reset for the other language.
        View row = adapter.getView(0, null, parent);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_surah_number)).getText().toString());
        // The count text is the ayah count, 7 for Al-Fatihah, followed by the word verses. The
        // info line joins the English meaning with the revelation place in brackets.
        assertEquals("7 verses", ((TextView) row.findViewById(R.id.tv_surah_ayat_count)).getText().toString());
        assertEquals("The Opener (Meccan)", ((TextView) row.findViewById(R.id.tv_surah_info)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_surah_name).getVisibility());
        TextView nameAr = row.findViewById(R.id.tv_surah_name_ar);
        assertEquals("الفاتحة", nameAr.getText().toString());
        assertEquals(FontCache.getTypeface("fonts/Khayal.ttf", app), nameAr.getTypeface());

        // Switching to Arabic turns the info line into the Arabic place name. It also hides the
        // Latin name with INVISIBLE rather than GONE, so the row keeps its layout.
        preferences.setDefaultLanguage("ar");
        row = new SurahAdapter(app, new QuranHelper(app).getAllSurah()).getView(0, row, parent);
        assertEquals("مكية", ((TextView) row.findViewById(R.id.tv_surah_info)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_surah_name).getVisibility());
    }

    @Test
    public void customFontTextViewPicksEachFontByName() {
        // Typefaces come from FontCache by asset path. A path with no asset behind it gives null,
        // not an exception.
        Typeface khayal = FontCache.getTypeface("fonts/Khayal.ttf", app);
        Typeface light = FontCache.getTypeface("fonts/Gotham-Light.otf", app);
        Typeface xlight = FontCache.getTypeface("fonts/Gotham-XLight.otf", app);
        assertNotNull(khayal);
        assertNotSame(khayal, light);
        assertNotSame(light, xlight);
        assertNull(FontCache.getTypeface("fonts/none.ttf", app));

        // The fontName attribute maps a name to one of the font assets. An unknown name leaves
        // either no typeface or the platform default, and the test accepts both.
        String[] names = {"gotham_light", "gotham_xlight", "unknown"};
        Typeface[] fonts = new Typeface[3];
        for (int i = 0; i < names.length; i++) {
            fonts[i] = new CustomFontTextView(app, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.fontName, names[i]).build()).getTypeface();
        }
        assertEquals(light, fonts[0]);
        assertEquals(xlight, fonts[1]);
        assertTrue(fonts[2] == null || fonts[2] == Typeface.DEFAULT);

        // With textStyle bold, the view must look bold either through a bold typeface or through
        // the paint's fake-bold flag, since a single asset font may have no bold face of its own.
        CustomFontTextView bold = new CustomFontTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "gotham_light").addAttribute(android.R.attr.textStyle, "bold").build());
        assertTrue((bold.getTypeface().getStyle() & Typeface.BOLD) != 0 || bold.getPaint().isFakeBoldText());
    }

    @Test
    public void duasHelperReadsCategoriesAndDuas() {
        DuasHelper duas = new DuasHelper(app);
        assertEquals(3, duas.getAllCategory().size());
        assertEquals("Forgiveness", duas.getAllCategory().get(0).getName());

        // Categories are addressed by id. Category 1, Forgiveness, has two duas, and an id with no
        // rows, such as 9, gives an empty list rather than null.
        ArrayList<Douae> forgiveness = duas.getDouaeByCategory(1);
        assertEquals(2, forgiveness.size());
        assertEquals("Al-A'raf 7:23", forgiveness.get(0).getTitle());
        assertTrue(forgiveness.get(0).getText().startsWith("قَالَا "));
        assertTrue(forgiveness.get(0).getDescription().contains("Our Lord, we have wronged ourselves"));
        assertEquals(0, duas.getDouaeByCategory(9).size());

        // getRandomDouae draws from the six bundled duas, ids 1 to 6, so the test can only check
        // the range.
        Douae random = duas.getRandomDouae();
        assertTrue(random.getId() >= 1 && random.getId() <= 6);
        assertNotNull(random.getText());
    }

    @Test
    public void mosqueAdapterShowsMetresUpToOneKilometre() {
        // 1000 m is still shown in metres with two decimals. 1500 m is past that limit and shows
        // as kilometres: 1500 / 1000 gives 1.50 km.
        MosqueAdapter adapter = new MosqueAdapter(app, new ArrayList<>(Arrays.asList(
                new Mosque("Grande Mosquée", 1000), new Mosque("Masjid", 1500))));
        View row = adapter.getView(0, null, null);
        assertEquals("Grande Mosquée", ((TextView) row.findViewById(R.id.txt_mosque_name)).getText().toString());
        assertEquals("1000.00 m", ((TextView) row.findViewById(R.id.txt_mosque_distance)).getText().toString());
        // An inflated row is passed as convertView so that the recycling path of getView is
        // covered too; a null parent is accepted.
        row = adapter.getView(1, LayoutInflater.from(app).inflate(R.layout.list_item_mosque, null), null);
        assertEquals("1.50 km", ((TextView) row.findViewById(R.id.txt_mosque_distance)).getText().toString());
    }

    @Test
    public void routeDirectionReadsTheFirstLegAndDecodesItsPolyline() throws Exception {
        // JSONObject accepts unquoted keys and single quotes, which keeps the directions response
        // short. It has one route with one leg, and that leg has one step.
        String json = "{routes:[{legs:[{distance:{text:'5 km'},duration:{text:'9 mins'},steps:[{"
                + "polyline:{points:'_p~iF~ps|U_ulLnnqC_mqNvxq`@'},"
                + "start_location:{lat:38.1,lng:-120.1},end_location:{lat:43.3,lng:-126.5}}]}]}]}";
        // Distance and duration are the text of the first leg. The path is the step's start
        // location, then three points from its encoded polyline, then its end location, which
        // makes five points here.
        RouteMap route = new RouteDirection().getRouteMap(new JSONObject(json));
        assertEquals("5 km", route.getDistance());
        assertEquals("9 mins", route.getDuration());
        ArrayList<LatLng> points = route.getDirection();
        assertEquals(5, points.size());
        assertEquals(new LatLng(38.1, -120.1), points.get(0));
        assertEquals(38.5, points.get(1).latitude, 1e-9);
        assertEquals(-120.2, points.get(1).longitude, 1e-9);
        assertEquals(40.7, points.get(2).latitude, 1e-9);
        assertEquals(-120.95, points.get(2).longitude, 1e-9);
        assertEquals(-126.453, points.get(3).longitude, 1e-9);
        assertEquals(new LatLng(43.3, -126.5), points.get(4));

        // A response with no routes yields null rather than an empty RouteMap, so callers must
        // check the result before using it.
        assertNull(new RouteDirection().getRouteMap(new JSONObject("{routes:[]}")));
    }
}
