/*
 * Creates the search database file at version 1 with two tables. searchInfo holds title and pinyin
 * columns, and searchHistory holds titles keyed by an autoincrementing id that the history store
 * uses to order entries.
 */
package com.braretix.headline.view.search.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class SearchDatabaseHelper extends SQLiteOpenHelper {
    public final static String TABLE_SEARCHINFO = "searchInfo";
    public final static String TABLE_SEARCHHISTORY = "searchHistory";
    public final static String TABLE_ROW_TITLE = "title";
    public final static String TABLE_ROW_PINYIN = "pinyin";
    public static final String databaseFile;

    public SearchDatabaseHelper(Context context) {
        super(context, databaseFile, null, 1);
    }

    static {
        // Reading DatabaseDirectory.databasePath first runs that class's static initializer, which
        // creates the directory before this path is used.
        databaseFile = DatabaseDirectory.databasePath + File.separator + "search.db";
    }

    private void createTables(SQLiteDatabase database) {
        // "if not exists" makes these statements harmless when the tables are already there.
        database.execSQL("create table  if not exists " +  TABLE_SEARCHINFO +
                "(id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                TABLE_ROW_TITLE + " varchar(255)," +
                TABLE_ROW_PINYIN + " varchar(255)" +
                ")");
        database.execSQL("create table  if not exists " +  TABLE_SEARCHHISTORY +
                "(id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                TABLE_ROW_TITLE + " varchar(255)" +
                ")");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
