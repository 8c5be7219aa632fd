/*
 * Keeps one city record in a single-table SQLite database. On first creation the table is built
 * and seeded with a Mecca row; addLocation drops and rebuilds the table before inserting, so each
 * saved City replaces what was stored, and getLocationBD reads the first row back into a City.
 * Column names come from GlobalVariables and are shared by the schema, the inserts and the reads.
 */
package com.tornevex.hakimiapps.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.utils.GlobalVariables;

public class DbHelperPrayer extends SQLiteOpenHelper {

    private static String DB_NAME = "Prayer.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Id is INTEGER PRIMARY KEY, so it aliases the rowid and must hold an integer; the NOT NULL
     * columns make insert fail and return -1 when any of those values is null.
     */
    private static final String DB_CREATE_CITY = "CREATE TABLE  " + GlobalVariables.table_name + "("
            + GlobalVariables.column_Id + " INTEGER PRIMARY KEY , "
            + GlobalVariables.column_CityName + " TEXT NOT NULL,"
            + GlobalVariables.column_CityNameAr + " TEXT,"
            + GlobalVariables.column_Latitude + " REAL NOT NULL,"
            + GlobalVariables.column_Longitude + " REAL NOT NULL,"
            + GlobalVariables.column_Altitude + " REAL,"
            + GlobalVariables.column_TimeZone + " REAL,"
            + GlobalVariables.column_CountryCode + " TEXT NOT NULL ,"
            + GlobalVariables.column_CountryName + " TEXT NOT NULL ,"
            + GlobalVariables.column_CountryNameFr + " TEXT NOT NULL ,"
            + GlobalVariables.column_CountryNameAr + " TEXT NOT NULL ,"
            + GlobalVariables.column_MethodCalc + " INTEGER NOT NULL"
            + ")";


    public DbHelperPrayer(Context context) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and
        // onUpgrade only when DATABASE_VERSION exceeds the stored version.
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE_CITY);

        ContentValues values = new ContentValues();
        // Values go in as strings; SQLite's column affinity stores them as integer or real in the
        // typed columns, so later reads with getInt and getDouble work.
        values.put(GlobalVariables.column_Id, "123200");
        values.put(GlobalVariables.column_CityName, "Mecca");
        values.put(GlobalVariables.column_CityNameAr, "مكة");
        values.put(GlobalVariables.column_Latitude, "21.42667");
        values.put(GlobalVariables.column_Longitude, "39.82611");
        values.put(GlobalVariables.column_Altitude, "333");
        values.put(GlobalVariables.column_TimeZone, "3.0");
        values.put(GlobalVariables.column_CountryCode, "AS");
        values.put(GlobalVariables.column_CountryName, "Saudi Arabia");
        values.put(GlobalVariables.column_CountryNameFr, "Arabie Saoudite");
        values.put(GlobalVariables.column_CountryNameAr, "المملكة العربية السعودية");
        values.put(GlobalVariables.column_MethodCalc, "4");

        // This seed row gives a freshly created database a record for getLocationBD to read.
        db.insert(GlobalVariables.table_name, null, values);
        Log.d("on create Bd", "on create bd fin");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void clearBd () {
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping and recreating, rather than deleting rows, also resets the table to the current
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + GlobalVariables.table_name);
        db.execSQL(DB_CREATE_CITY);
    }


    public void addLocation(City city) {

        // Clearing first makes the insert replace the stored city: otherwise a new id would add a
        // second row and a repeated id would fail on the primary key.
        clearBd();

        // SQLiteOpenHelper caches its open database, so this is the same connection clearBd used;
        // closing it below lets the next call reopen it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(GlobalVariables.column_Id, city.getId());
        values.put(GlobalVariables.column_CityName, city.getName());
        values.put(GlobalVariables.column_CityNameAr, city.getNameAr());
        values.put(GlobalVariables.column_Latitude, city.getLatitude());
        values.put(GlobalVariables.column_Longitude, city.getLongitude());
        values.put(GlobalVariables.column_Altitude, city.getAltitude());
        values.put(GlobalVariables.column_TimeZone, city.getTimeZone());
        values.put(GlobalVariables.column_CountryCode, city.getCountryCode());
        values.put(GlobalVariables.column_CountryName, city.getCountryName());
        values.put(GlobalVariables.column_CountryNameFr, city.getCountryNameFr());
        values.put(GlobalVariables.column_CountryNameAr, city.getCountryNameAr());
        values.put(GlobalVariables.column_MethodCalc, city.getMethod());

        db.insert(GlobalVariables.table_name, null, values);
        db.close();
    }

    public City getLocationBD () {
        SQLiteDatabase db = this.getReadableDatabase();
        City city = new City();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + GlobalVariables.table_name,null);
        // Only the first row is read and the result of moveToFirst is not checked, so the table
        // has to hold a row when this runs.
        cursor.moveToFirst();
        // Columns are found by name with getColumnIndex, so their order under SELECT * does not
        // matter here.
        city.setId(cursor.getInt(cursor.getColumnIndex(GlobalVariables.column_Id)));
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

        cursor.close();
        db.close();

        return city;
    }

}
