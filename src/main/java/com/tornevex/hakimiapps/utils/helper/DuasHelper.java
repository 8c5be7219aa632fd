/*
 * Reads supplications and their categories from a prebuilt Duas.db that SQLiteAssetHelper copies
 * in from the app's assets. Each query method opens the database, maps cursor rows into model
 * objects by column position, then closes the cursor and the database before returning, so no
 * connection stays open between calls.
 */
package com.tornevex.hakimiapps.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tornevex.hakimiapps.models.douae.Category;
import com.tornevex.hakimiapps.models.douae.Douae;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class DuasHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "Duas.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Reassigned by every query method and closed at its end, so it holds no open database between
     * calls.
     */
    private SQLiteDatabase db;
    private static final String FOLDER_STORAGE = Environment.getExternalStorageDirectory()+ "/" + GlobalVariables
            .folder_name +"/";

    public DuasHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // setForcedUpgrade makes a version increase replace the local copy with the bundled asset
        // instead of running upgrade scripts.
        setForcedUpgrade();
    }

    public ArrayList<Category> getAllCategory() {

        ArrayList<Category> list = new ArrayList<>();

        db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM category", new String[]{});

        if(cursor.moveToFirst()) {
            do {
                Category category = new Category();
                // Positions follow the category table's column order under SELECT *: 0 is the id
                // and 1 the name.
                category.setId(cursor.getInt(0));
                category.setName(cursor.getString(1));
                list.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;
    }

    public ArrayList<Douae> getDouaeByCategory (int id) {
        ArrayList<Douae> list = new ArrayList<>();

        db = this.getReadableDatabase();

        // The id is bound as a string parameter; a category with no rows gives an empty list.
        Cursor cursor = db.rawQuery("SELECT * FROM dua where dua_category = ?", new String[] { String.valueOf(id)});

        if (cursor.moveToFirst()) {
            do {
                Douae douae = new Douae();
                douae.setId(cursor.getInt(0));
                douae.setCategoryId(cursor.getInt(1));
                douae.setTitle(cursor.getString(2));
                douae.setText(cursor.getString(3));
                douae.setDescription(cursor.getString(4));
                list.add(douae);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public Douae getRandomDouae() {
        Douae douae = new Douae();
        db = getReadableDatabase();

        // LIMIT 1 means the loop runs at most once; on an empty dua table the returned Douae keeps
        // its default field values.
        Cursor cursor = db.rawQuery("SELECT * FROM dua ORDER BY RANDOM() LIMIT 1", new String[]{});

        if (cursor.moveToFirst()) {
            do {
                douae.setId(cursor.getInt(0));
                douae.setCategoryId(cursor.getInt(1));
                douae.setTitle(cursor.getString(2));
                douae.setText(cursor.getString(3));
                douae.setDescription(cursor.getString(4));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return douae;
    }
}
