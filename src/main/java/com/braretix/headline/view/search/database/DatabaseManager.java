/*
 * Shares one writable SQLiteDatabase among callers by counting opens: the first open gets it from
 * the helper and the last close closes it.
 */
package com.braretix.headline.view.search.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braretix.headline.view.calendar.database.EmmeniaDbHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private SQLiteDatabase database;
    private SQLiteOpenHelper helper;

    public DatabaseManager(EmmeniaDbHelper helper) {
        this.helper = helper;
    }

    public DatabaseManager(SearchDatabaseHelper helper) {
        this.helper = helper;
    }

    // number of callers currently holding the database open
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Nested use keeps it open: saveSearch opens (count 1), loadHistory inside it opens (2) and
     * closes (1), and saveSearch's finally closes (0).
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
