/*
 * Serves country and city lookups from the Locations.db asset database shipped with the app,
 * turning rows into Country and City models. Country and city lists come in pages and can be
 * filtered by a substring, and the device language picks which name column is matched and sorted.
 * Two findCityGps overloads find cities near a coordinate: one uses a rough degree box over all
 * cities, the other a true distance within one country. Every query method reopens the database
 * into the shared db field at its start and closes it before returning, so each call stands alone
 * and no cursor outlives it.
 */
package com.tornevex.hakimiapps.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.text.TextUtils;

import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.models.Country;
import com.tornevex.hakimiapps.utils.Debug;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * SQLiteAssetHelper copies the named database out of the app's assets on first use instead of
 * creating tables in code.
 */
public class LocationHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "Locations.db";
    /**
     * Raising this number, together with setForcedUpgrade in the constructor, makes the library
     * replace the installed copy with the bundled asset rather than run a migration.
     */
    private static final int DATABASE_VERSION = 2;
    private PreferencesManager preferenceManager;
    private static final String FOLDER_STORAGE = Environment.getExternalStorageDirectory() + "/" + GlobalVariables.folder_name + "/";

    /**
     * Shared by all methods: each one assigns it afresh from getReadableDatabase and closes it at
     * its end, so after any query method returns it refers to a closed database.
     */
    private SQLiteDatabase db;

    public LocationHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();

        preferenceManager = new PreferencesManager(context);
        // Opening here at construction means the asset copy or forced upgrade happens now rather
        // than at the first query.
        db = this.getReadableDatabase();
    }

    /**
     * Returns one page of at most 100 countries, with pages counted from 1: startPage 3 gives
     * offset (3 - 1) * 100 = 200, so rows 201 to 300 in name order. A null or empty query lists
     * all countries; otherwise only names containing the text match.
     */
    public ArrayList<Country> getAllCountry(int startPage, String query) {
        int limit = 100;
        int offset = (startPage - 1) * limit;

        ArrayList<Country> listCountry = new ArrayList<Country>();
        db = getReadableDatabase();
        String sql;
        String[] selectionArgs;

        // The language picks the name column for both matching and sorting: ar, fa and ur use the
        // Arabic names, fr the French ones, and any other language the base name.
        String lang = Locale.getDefault().getLanguage();

        if (!TextUtils.isEmpty(query)) {
            // The text is bound as a parameter, so quotes in it cannot break the SQL, but any % or
            // _ the user types still acts as a LIKE wildcard.
            selectionArgs = new String[]{"%" + query + "%"};
            switch (lang) {
                case "ar":
                case "fa":
                case "ur":
                    sql = "SELECT * FROM  countries where countries.country_name_ar like ? order by countries.country_name_ar"
                            + " limit " + limit + " offset " + offset;
                    break;
                case "fr":
                    sql = "SELECT * FROM  countries where countries.country_name_fr like ? order by countries.country_name_fr"
                            + " limit " + limit + " offset " + offset;
                    break;
                default:
                    sql = "SELECT * FROM  countries where countries.country_name like ? order by countries.country_name"
                            + " limit " + limit + " offset " + offset;
                    break;
            }
        } else {
            // The SQL has no placeholder in this branch, so the argument array must be empty;
            // extra bind arguments make rawQuery throw.
            selectionArgs = new String[]{};
            switch (lang) {
                case "ar":
                case "fa":
                case "ur":
                    sql = "SELECT * FROM  countries order by countries.country_name_ar"
                            + " limit " + limit + " offset " + offset;
                    break;
                case "fr":
                    sql = "SELECT * FROM  countries order by countries.country_name_fr"
                            + " limit " + limit + " offset " + offset;
                    break;
                default:
                    sql = "SELECT * FROM  countries order by countries.country_name"
                            + " limit " + limit + " offset " + offset;
                    break;
            }
        }
        Debug.e("getAllCountry", sql);

        // An empty page, such as a startPage past the last country, leaves moveToFirst false, and
        // the method returns an empty list.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                Country country = new Country();
                country.setId(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_Id)));
                country.setCountryCode(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryCode)));
                country.setCountryName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryName)));
                country.setCountryNameFr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameFr)));
                country.setCountryNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameAr)));
                country.setMethod(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_MethodCalc)));

                listCountry.add(country);
            } while (cursor.moveToNext());
        }
        Debug.e("countries count", listCountry.size() + "");
        cursor.close();
        // Closing here means the next call must reopen the database through getReadableDatabase,
        // as every method in this class does.
        db.close();

        return listCountry;
    }

    /**
     * Returns one page of up to 70 cities of the given country, counted from page 1, so page 2
     * starts at offset 70. Only ar, fa and ur switch to Arabic city names; there is no French
     * case, so fr uses the base name.
     */
    public ArrayList<City> findCityByCountry(String countryCode, int startPage, String query) {
        int limit = 70;
        int offset = (startPage - 1) * limit;
        ArrayList<City> listCity = new ArrayList<City>();
        db = this.getReadableDatabase();
        String sql;
        String[] selectionArgs;

        String lang = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(query)) {
            // The argument order must match the placeholders: the country code first, then the
            // LIKE pattern.
            selectionArgs = new String[]{countryCode, "%" + query + "%"};
            switch (lang) {
                case "ar":
                case "fa":
                case "ur":
                    sql = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where countries.country_code = ? "
                            + " and " + " cities.city_name_ar like ? order by cities.city_name_ar"
                            + " limit " + limit + " offset " + offset;
                    break;
                default:
                    sql = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where countries.country_code = ? "
                            + " and " + " cities.city_name like ? order by cities.city_name"
                            + " limit " + limit + " offset " + offset;
                    break;
            }
        } else {
            selectionArgs = new String[]{countryCode};
            switch (lang) {
                case "ar":
                case "fa":
                case "ur":
                    sql = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where countries.country_code = ?"
                            + " order by cities.city_name_ar"
                            + " limit " + limit + " offset " + offset;
                    break;
                default:
                    sql = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where countries.country_code = ?"
                            + " order by cities.city_name"
                            + " limit " + limit + " offset " + offset;
                    break;
            }
        }

        Debug.e("findCityByCountry", sql);

        // Both tables are selected with *, so a column name found in both, such as the id or
        // country_code, resolves through getColumnIndex to only one of them: the last, from
        // countries. The city's id is therefore read from the first id column, which is the city's.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getInt(Arrays.asList(cursor.getColumnNames()).indexOf(GlobalVariables.column_Id)));
                city.setName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityName)));
                city.setNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityNameAr)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Latitude)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Longitude)));
                city.setAltitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Altitude)));
                city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_TimeZone)));
                // country_code appears in both tables, but the join makes the two values equal, so
                // whichever column getColumnIndex picks is correct. The country names and method
                // come from the joined countries row, so no second query is needed.
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryCode)));
                city.setCountryName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryName)));
                city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameFr)));
                city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameAr)));
                city.setMethod(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_MethodCalc)));
                listCity.add(city);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return listCity;

    }

    /**
     * Finds cities inside a box reaching 0.25 degrees to each side of the point, not a circle:
     * latitude 10 and longitude 20 give 9.75 to 10.25 by 19.75 to 20.25. A degree of longitude
     * covers fewer kilometres toward the poles, so the box narrows there. The bounds are not
     * wrapped, so longitude 179.9 gives 179.65 to 180.15. The search covers all countries, and no
     * order is set.
     */
    public ArrayList<City> findCityGps(double latitude, double longitude) {
        double maxDistance = 0.25;
        double minLat = latitude - maxDistance;
        double maxLat = latitude + maxDistance;
        double minLng = longitude - maxDistance;
        double maxLng = longitude + maxDistance;
        Debug.e("findCityGps", "min lat " + minLat + " maxLat  " + maxLat + " minLng " + minLng + " maxLng " + maxLng);
        ArrayList<City> listCity = new ArrayList<City>();
        db = this.getReadableDatabase();

        // The bounds go in as strings because rawQuery binds only String arguments.
        Cursor cursor = db.rawQuery("SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where (latitude between ? and ?) and " + "(longitude"
                        + " between ? and ?)",
                new String[]{String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLng), String.valueOf(maxLng)});

        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getInt(Arrays.asList(cursor.getColumnNames()).indexOf(GlobalVariables.column_Id)));
                city.setName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityName)));
                city.setNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityNameAr)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Latitude)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Longitude)));
                city.setAltitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Altitude)));
                city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_TimeZone)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryCode)));
                city.setCountryName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryName)));
                city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameFr)));
                city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameAr)));
                city.setMethod(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_MethodCalc)));
                listCity.add(city);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return listCity;
    }

    /**
     * Scans every city of the given country and keeps those less than 15000 metres from the point,
     * since Location.distanceTo returns metres. The filter runs in Java, so every row of the
     * country is read. A city just across the border is not found, however close it is.
     */
    public ArrayList<City> findCityGps(double latitude, double longitude, String countryCode) {
        Location curLocation = new Location("current");
        curLocation.setLatitude(latitude);
        curLocation.setLongitude(longitude);

        ArrayList<City> listCity = new ArrayList<City>();
        db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where countries.country_code = ?",
                new String[]{countryCode});

        if (cursor.moveToFirst()) {
            do {
                Location sqlLocation = new Location("sqlLoc");
                sqlLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Latitude)));
                sqlLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Longitude)));

                // The comparison is strict, so a city exactly 15 km away is left out.
                if (curLocation.distanceTo(sqlLocation) < 15000) {
                    City city = new City();
                    city.setId(cursor.getInt(Arrays.asList(cursor.getColumnNames()).indexOf(GlobalVariables.column_Id)));
                    city.setName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityName)));
                    city.setNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CityNameAr)));
                    city.setLatitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Latitude)));
                    city.setLongitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Longitude)));
                    city.setAltitude(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_Altitude)));
                    city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(GlobalVariables.column_TimeZone)));
                    city.setCountryCode(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryCode)));
                    city.setCountryName(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryName)));
                    city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameFr)));
                    city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(GlobalVariables.column_CountryNameAr)));
                    city.setMethod(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_MethodCalc)));
                    listCity.add(city);
                }
            } while (cursor.moveToNext());
            // This is logged only when the country has at least one city row.
            Debug.e("listCity gps", listCity.size() + "");
        }

        cursor.close();
        db.close();

        return listCity;
    }
}
