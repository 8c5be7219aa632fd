/*
 * Reads surah metadata and verse texts from the Quran.db asset database into Surah and Verses
 * models. Each public method opens the database through getReadableDatabase, runs one query and
 * closes the database before returning. Calls can therefore come in any order, and none depends on
 * another. Unlike the location lookup, the constructor opens nothing, so the first query triggers
 * the asset copy.
 */
package com.tornevex.hakimiapps.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tornevex.hakimiapps.models.quran.Surah;
import com.tornevex.hakimiapps.models.quran.Verses;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class QuranHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "Quran.db";
    /**
     * With setForcedUpgrade, raising this version makes the library replace the installed database
     * with the bundled asset copy instead of running a migration.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * These are column names of the surah_content table, looked up by name in getAllVersesBySurah.
     */
    private static final String ayah_num = "ayah_num";
    private static final String surah_num = "surah_num";
    private static final String arabicContent = "arabicContent";
    private static final String englishContent = "englishContent";
    private static final String frenchContent = "frenchContent";
    private static final String malayContent = "malayContent";
    private static final String indonesianContent = "indonesianContent";
    private static final String turkishContent = "turkishContent";
    private static final String urduContent = "urduContent";
    private static final String farsiContent = "farsiContent";
    private static final String pickthallContent = "pickthallContent";
    private static final String dutchContent = "dutchContent";
    private static final String norwegianContent = "norwegianContent";
    private static final String swedishContent = "swedishContent";
    private static final String phoneticContent = "phoneticContent";
    private static final String plainContent = "plainContent";

    private static final String FOLDER_STORAGE = Environment.getExternalStorageDirectory() + "/" + GlobalVariables.folder_name + "/";
    private SQLiteDatabase db;

    public QuranHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();

    }

    /**
     * Columns are read by position, so the surah table must keep this column order: number, Arabic
     * name, name, verse count, Arabic info, info. No ORDER BY is given, so the list follows
     * whatever order SQLite returns.
     */
    public ArrayList<Surah> getAllSurah() {
        ArrayList<Surah> listSurah = new ArrayList<Surah>();
        db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM surah", new String[]{});
        if (cursor.moveToFirst()) {
            do {
                Surah surah = new Surah();
                surah.setNumber(cursor.getInt(0));
                surah.setNameAr(cursor.getString(1));
                surah.setName(cursor.getString(2));
                surah.setAyahCount(cursor.getInt(3));
                surah.setInfoAr(cursor.getString(4));
                surah.setInfo(cursor.getString(5));
                listSurah.add(surah);
            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return listSurah;
    }

    /**
     * Never returns null: when no row has that number, the caller gets a freshly constructed Surah
     * with its default field values.
     */
    public Surah getSurahByNum(int surahNum) {
        Surah surah = new Surah();
        db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM surah where surah_num = ?", new String[]{String.valueOf(surahNum)});
        // Only the first matching row is read, with the same column positions as in getAllSurah.
        if (cursor.moveToFirst()) {
            surah.setNumber(cursor.getInt(0));
            surah.setNameAr(cursor.getString(1));
            surah.setName(cursor.getString(2));
            surah.setAyahCount(cursor.getInt(3));
            surah.setInfoAr(cursor.getString(4));
            surah.setInfo(cursor.getString(5));
        }

        cursor.close();
        db.close();

        return surah;
    }

    //Surah Content
    public ArrayList<Verses> getAllVersesBySurah(int surahNum) {
        ArrayList<Verses> listVerses = new ArrayList<Verses>();
        db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM surah_content where surah_num = ?", new String[]{String.valueOf(surahNum)});
        if (cursor.moveToFirst()) {
            do {
                Verses verses = new Verses();
                verses.setSurahNumber(cursor.getInt(cursor.getColumnIndex(surah_num)));
                verses.setAyahNumber(cursor.getInt(cursor.getColumnIndex(ayah_num)));
                verses.setArabicContent(cursor.getString(cursor.getColumnIndex(arabicContent)));
                verses.setEnglishContent(cursor.getString(cursor.getColumnIndex(englishContent)));
                verses.setFrenchContent(cursor.getString(cursor.getColumnIndex(frenchContent)));
                verses.setTurkishContent(cursor.getString(cursor.getColumnIndex(turkishContent)));
                verses.setUrduContent(cursor.getString(cursor.getColumnIndex(urduContent)));
                // The farsiContent column fills the Persian field.
                verses.setPersianContent(cursor.getString(cursor.getColumnIndex(farsiContent)));
                verses.setMalayContent(cursor.getString(cursor.getColumnIndex(malayContent)));
                verses.setIndonesianContent(cursor.getString(cursor.getColumnIndex(indonesianContent)));
                verses.setDutchContent(cursor.getString(cursor.getColumnIndex(dutchContent)));
                verses.setNorwegianContent(cursor.getString(cursor.getColumnIndex(norwegianContent)));
                verses.setSwedishContent(cursor.getString(cursor.getColumnIndex(swedishContent)));

                listVerses.add(verses);

            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return listVerses;
    }
}
