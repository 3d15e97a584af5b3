/*
 * Reads and writes the search history table through a DatabaseManager that opens and closes the
 * shared database around each call. loadHistory returns titles newest first by descending id.
 * saveSearch moves a repeated term to the top and caps the table at 20 entries. clearTable empties
 * a table and deleteRecord deletes rows matching a column value.
 */
package com.braretix.headline.view.search.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.braretix.headline.utils.LogUtil;

import java.util.ArrayList;

public class SearchHistoryStore {
    private Context context;
    private DatabaseManager databaseManager;

    public SearchHistoryStore(Context context) {
        this.context = context;
        databaseManager = new DatabaseManager(new SearchDatabaseHelper(context));

    }

    public ArrayList<String> loadHistory(){
        SQLiteDatabase database = databaseManager.openDatabase();
        ArrayList<String> searches = new ArrayList<String>();
        Cursor cursor = database.rawQuery("select title from searchHistory order by id desc", null);
        // An empty result skips the loop, so the method returns an empty list rather than calling
        // moveToFirst on no rows.
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                searches.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if(cursor != null) cursor.close();
        databaseManager.closeDatabase();
        return searches;
    }

    public void clearTable(String tabelName) {
        SQLiteDatabase db = databaseManager.openDatabase();
        try {
            // A failing delete is caught and ignored; the finally still releases the database.
            db.delete(tabelName, null, null);
        } catch (Exception ex) {
        } finally {
            databaseManager.closeDatabase();
        }
    }

    public void deleteRecord(String tabelName, String rowName, String value) {
        SQLiteDatabase db = databaseManager.openDatabase();
        try {
            db.execSQL("delete from " + tabelName + " where " + rowName + " = ?", new Object[]{value});
        } catch (Exception ex) {
        } finally {
            databaseManager.closeDatabase();
        }
    }

    public void saveSearch(String title){
        SQLiteDatabase database = databaseManager.openDatabase();
        // This call raises the open count again and its own close lowers it, so the database stays
        // open for the statements below.
        ArrayList<String> searches = loadHistory();
        String sql;
        for(String search : searches){
            if(TextUtils.equals(title,search)){
                sql = "delete from searchHistory where title = ?";
                LogUtil.info("hhh---,sql..." + sql);
                database.execSQL(sql, new Object[]{title});
            }
        }
        // keep at most 20 entries by dropping the oldest one; a repeated term has made room already
        if(searches.size() >= 20 && !searches.contains(title)){
            // Example: 20 titles are stored and the new term is not among them, so the row with
            // the lowest id goes and the insert below brings the count back to 20.
            sql = "delete from searchHistory where Id like (select Id from searchHistory order by Id asc limit 1)";
            database.execSQL(sql);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(SearchDatabaseHelper.TABLE_ROW_TITLE, title);
            database.insert(SearchDatabaseHelper.TABLE_SEARCHHISTORY, null, values);
        }catch (Exception ex) {
        } finally {
            databaseManager.closeDatabase();
        }
    }

}
