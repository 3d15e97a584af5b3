/*
 * Opens emmenia.db under DatabaseDirectory.databasePath at schema version 1 and creates the
 * Emmenia table the first time the file is opened.
 */
package com.braretix.headline.view.calendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braretix.headline.view.search.database.DatabaseDirectory;

import java.io.File;

public class EmmeniaDbHelper extends SQLiteOpenHelper {
    /**
     * The name passed to SQLiteOpenHelper is this full path, so the file sits in
     * DatabaseDirectory.databasePath and not under a bare file name.
     */
    public static final String DB_PATH = DatabaseDirectory.databasePath + File.separator
            + "emmenia.db";

    public EmmeniaDbHelper(Context context) {
        super(context, DB_PATH, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the cursor indexes EmmeniaDao reads, from 0 id to 8 CreateTime. All
        // dates are TEXT holding seconds.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Emmenia` (\n" +
                "  `id` integer primary key autoincrement,\n" +
                "  `UserId` TEXT NOT NULL,\n" +
                "  `RecordDate` TEXT NOT NULL,\n" +
                "  `RecordEndDate` TEXT NOT NULL,\n" +
                "  `Period` TEXT NOT NULL,\n" +
                "  `SettingPeriod` TEXT  DEFAULT NULL,\n" +
                "  `SettingMonthPeriod` TEXT  DEFAULT NULL,\n" +
                "  `UpdateTime` TEXT DEFAULT NULL,\n" +
                "  `CreateTime` TEXT DEFAULT NULL\n" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
