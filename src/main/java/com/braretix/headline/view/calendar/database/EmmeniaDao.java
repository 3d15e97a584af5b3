/*
 * Keeps period records in the local Emmenia SQLite table and mirrors each change to a server
 * through EmmeniaSyncService whenever SyncUtils.canSync() allows it. The table holds times in
 * seconds: the insert, update and delete methods divide incoming millisecond strings by 1000, and
 * every method that builds an EmmeniaRecord multiplies the stored values by 1000. Each method that
 * opens the database through the shared DatabaseManager calls closeDatabase on its normal return
 * paths. The update and delete methods call getRecordByCreateTime or getNextEndDate before
 * writing, and those open and close the database themselves. Start dates are synced with type "1"
 * and end dates with type "2".
 */
package com.braretix.headline.view.calendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.braretix.headline.service.EmmeniaSyncService;
import com.braretix.headline.utils.SyncUtils;
import com.braretix.headline.view.calendar.date.DebugLog;
import com.braretix.headline.view.calendar.data.EmmeniaRecord;
import com.braretix.headline.view.search.database.DatabaseManager;

import java.util.ArrayList;

public class EmmeniaDao {
    /**
     * All access goes through this manager, built around EmmeniaDbHelper, so every query here hits
     * the same emmenia.db file.
     */
    private DatabaseManager dbManager;
    private Context context;

    public EmmeniaDao(Context context) {
        this.context = context;
        // Each DAO instance builds its own DatabaseManager and helper pair from the given context.
        dbManager = new DatabaseManager(new EmmeniaDbHelper(this.context));
    }

    /**
     * 获取在指定日期的同时也指定了结束时间的上一个月的信息
     */
    public String getLastEndDate(long date){
        SQLiteDatabase database = dbManager.openDatabase();
        String ret = "";
        // The argument goes into the SQL unchanged, with no division by 1000. Descending order
        // with limit 1 picks the latest end date at or before it.
        Cursor cursor = database.rawQuery("select RecordEndDate from Emmenia where RecordEndDate <= "+(date)+" order by RecordEndDate desc limit 1",null);
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                // A matching row with an empty end date leaves ret as "", so callers can get ""
                // here. They get null only when no row matches.
                if (!TextUtils.isEmpty(cursor.getString(0))){
                    ret = String.valueOf(Long.parseLong(cursor.getString(0)) * 1000);//毫秒级时间
                }
            }while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
        }else {
            dbManager.closeDatabase();
            if (cursor != null)
                cursor.close();
            // No row qualifies, so the result is null, not the "" default.
            return null;
        }
        return ret;
    }
    /**
     * 获取所有的月经记录 降序
     */
    public ArrayList<EmmeniaRecord> getAllRecords() {
        SQLiteDatabase database = dbManager.openDatabase();
        ArrayList<EmmeniaRecord> list = new ArrayList<>();
        // Rows come back newest start first. Each row becomes one EmmeniaRecord, and an empty
        // table yields an empty list, never null.
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordDate <= "+(System.currentTimeMillis())+" order by RecordDate desc",null);
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                EmmeniaRecord record = new EmmeniaRecord();
                // Column indexes follow the CREATE TABLE order in EmmeniaDbHelper: 0 id, 1 UserId,
                // 2 RecordDate, 3 RecordEndDate, 4 Period, 5 SettingPeriod, 6 SettingMonthPeriod,
                // 7 UpdateTime, 8 CreateTime.
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));//毫秒级时间
                String endDate = "";
                // An empty end date marks a period with no end yet. It stays "" because parsing an
                // empty string would throw.
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    endDate = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);//毫秒级时间
                }
                record.setRecordEndDate(endDate);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));//毫秒级时间
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));//毫秒级时间
                list.add(record);
            }while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        dbManager.closeDatabase();
        return list;
    }

    public void deleteTable(String tableName){
        SQLiteDatabase database = dbManager.openDatabase();
        try {
            // A null where clause removes every row but keeps the table itself. Any exception is
            // ignored, and the finally block still releases the database.
            database.delete(tableName,null,null);
        }catch (Exception e){

        }finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * 更新指定日期的记录信息
     */
    public void updateRecord(String createTime, String recordEndDate, String recordDate, String period) {
        // A period longer than 14 ends the call silently, before any conversion or database
        // access. A non-numeric period throws NumberFormatException here.
        if (Integer.parseInt(period) > 14)
            return;
        // Millisecond strings become seconds to match the stored values, for example
        // "1500000000000" becomes "1500000000". An empty end date is left as "".
        if (!TextUtils.isEmpty(recordEndDate))
            recordEndDate = String.valueOf(Long.parseLong(recordEndDate) / 1000);
        recordDate = String.valueOf(Long.parseLong(recordDate) / 1000);
        createTime = String.valueOf(Long.parseLong(createTime) / 1000);
        String updateTime = String.valueOf(System.currentTimeMillis() / 1000);
        SQLiteDatabase database = dbManager.openDatabase();
        // The row is read before the update because the sync call below needs its settings and
        // start record id. createTime is already in seconds here, which matches the column.
        EmmeniaRecord record = getRecordByCreateTime(Long.parseLong(createTime));
        // With an end date, the row must match both CreateTime and RecordEndDate. Without one, the
        // replacement below matches on CreateTime alone, so no empty value is spliced into the
        // SQL.
        String UPDATE_SQL = "update Emmenia set RecordDate = " + recordDate + ",Period = " + period + ",UpdateTime = " + updateTime + " where CreateTime = " + createTime + " and RecordEndDate = " + recordEndDate;
        if (TextUtils.isEmpty(recordEndDate)) {
            UPDATE_SQL = "update Emmenia set RecordDate = " + recordDate + ",Period = " + period + ",UpdateTime = " + updateTime + " where CreateTime = " + createTime;
        }
        database.execSQL(UPDATE_SQL);
        if (SyncUtils.canSync())
            new EmmeniaSyncService().updateDateRecord(true, recordDate, "1", record.getSettingPeriod(), record.getSettingMonthPeriod(), updateTime, createTime, record.getStartRecordId());
        dbManager.closeDatabase();
    }

    /**
     * 更新指定日期的结束时间
     */
    public void updateRecordEndDate(boolean isInsert, String createTime, String recordDate, String recordEndDate, String period) {
        // Same 14-day limit as updateRecord. Unlike there, recordEndDate is parsed
        // unconditionally, so an empty value throws NumberFormatException.
        if (Integer.parseInt(period) > 14)
            return;
        recordEndDate = String.valueOf(Long.parseLong(recordEndDate) / 1000);
        recordDate = String.valueOf(Long.parseLong(recordDate) / 1000);
        createTime = String.valueOf(Long.parseLong(createTime) / 1000);
        String updateTime = String.valueOf(System.currentTimeMillis() / 1000);
        SQLiteDatabase database = dbManager.openDatabase();
        EmmeniaRecord record = getRecordByCreateTime(Long.parseLong(createTime));
        // The row is located by both CreateTime and RecordDate, so changing the start date must go
        // through updateRecord instead.
        String UPDATE_SQL = "update Emmenia set RecordEndDate = " + recordEndDate + ",Period = " + period + ",UpdateTime = " + updateTime + " where CreateTime = " + createTime + " and RecordDate = " + recordDate;
        database.execSQL(UPDATE_SQL);
        if (SyncUtils.canSync()) {
            EmmeniaSyncService syn = new EmmeniaSyncService();
            // A record with no server id for its end date gets the end date added as a new type
            // "2" entry. One that has an id gets that entry updated.
            if (TextUtils.isEmpty(record.getEndRecordId())) {
                syn.addDateRecord(isInsert, recordEndDate, "2", record.getSettingPeriod(), record.getSettingMonthPeriod(), updateTime, createTime);
            } else {
                syn.updateDateRecord(isInsert, recordEndDate, "2", record.getSettingPeriod(), record.getSettingMonthPeriod(), updateTime, createTime, record.getEndRecordId());
            }
        }

        dbManager.closeDatabase();
    }

    /**
     * 插入一条月经记录
     *
     * @param recordDate          在月历的时间
     * @param recordEndDate       自己标记的结束时间
     * @param period              月经持续时间
     * @param settingPeriod       月经持续时间设置
     * @param settingMonthPeriod  周期持续时间设置
     * @param updateTime          更新时间
     * @param createTime          创建时间
     */
    public void insertRecord(boolean isInsert, String userId, String recordDate, String recordEndDate, String period, String settingPeriod, String settingMonthPeriod, String updateTime, String createTime) {
        // Both the actual period and the configured period must be 14 or less, or nothing is
        // stored or synced.
        if (Integer.parseInt(period) > 14 || Integer.parseInt(settingPeriod) > 14)
            return;
        recordDate = String.valueOf(Long.parseLong(recordDate) / 1000);
        if (!TextUtils.isEmpty(recordEndDate))
            recordEndDate = String.valueOf(Long.parseLong(recordEndDate) / 1000);
        updateTime = String.valueOf(Long.parseLong(updateTime) / 1000);
        createTime = String.valueOf(Long.parseLong(createTime) / 1000);
        SQLiteDatabase database = dbManager.openDatabase();
        // The first duplicate check: an existing row with the same start date, in seconds, blocks
        // the insert.
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordDate = "+recordDate,null);
        if (cursor!=null && cursor.getCount()<=0){
            cursor.close();
            // The first cursor is closed before reuse. The second check blocks the insert when
            // another row already has this creation time.
            cursor = database.rawQuery("select * from Emmenia where CreateTime = "+createTime,null);
            if (cursor != null && cursor.getCount() <= 0) {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("UserId", userId);
                    contentValues.put("RecordDate", recordDate);
                    contentValues.put("RecordEndDate", recordEndDate);
                    contentValues.put("Period", period);
                    contentValues.put("SettingPeriod", settingPeriod);
                    contentValues.put("SettingMonthPeriod", settingMonthPeriod);
                    contentValues.put("UpdateTime", updateTime);
                    contentValues.put("CreateTime", createTime);
                    // Values are stored as seconds strings. The table's NOT NULL columns include
                    // RecordEndDate, so an open period is stored as "".
                    database.insert("Emmenia", null, contentValues);
                    if (SyncUtils.canSync()) {
                        EmmeniaSyncService syn = new EmmeniaSyncService();
                        // The start date is always synced as type "1". The end date is sent as a
                        // separate type "2" entry only when one was given.
                        syn.addDateRecord(isInsert, recordDate, "1", settingPeriod, settingMonthPeriod, updateTime, createTime);
                        if (!TextUtils.isEmpty(recordEndDate)) {
                            syn.addDateRecord(isInsert, recordEndDate, "2", settingPeriod, settingMonthPeriod, updateTime, createTime);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Reached after the insert, and after any exception swallowed by the empty
                    // catch, so the cursor and database are released either way.
                    if (cursor != null)
                        cursor.close();
                    dbManager.closeDatabase();
                }
            }else {
                if (cursor != null)
                    cursor.close();
                dbManager.closeDatabase();
            }
        }else {
            // A row with this RecordDate already exists, so nothing is inserted or synced.
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
        }
    }

    /**
     * 获取某一个日期的下一个月的最后时间
     */
    public String getNextEndDate(long date) {
        SQLiteDatabase database = dbManager.openDatabase();
        String ret = null;
        // The argument is compared unchanged. Ascending order with limit 1 returns the earliest
        // end date strictly after it, or null when none exists.
        Cursor cursor = database.rawQuery("select RecordEndDate from Emmenia where RecordEndDate > "+(date)+" order by RecordEndDate asc limit 1",null);
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                // Seconds are turned back into a millisecond string, for example 1500000000
                // becomes "1500000000000".
                ret = String.valueOf(Long.parseLong(cursor.getString(0)) * 1000);//毫秒级时间
            }while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
        }else {
            dbManager.closeDatabase();
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

    /**
     * 删除一条记录
     */
    public void deleteRecord(String date) {
        // The next end date is looked up before deletion so its paired type "2" record can still
        // be deleted on the server.
        String nextEndDate = getNextEndDate(Long.parseLong(date));
        DebugLog.log("hhh---EmmeniaSyn..." + nextEndDate);
        // The incoming millisecond string becomes seconds so it equals the stored RecordDate.
        // Every row with that start date is deleted.
        String recordDate = String.valueOf(Long.parseLong(date) / 1000);
        String DELETE_SQL = "delete from Emmenia where RecordDate = " + recordDate;
        SQLiteDatabase database = dbManager.openDatabase();
        database.execSQL(DELETE_SQL);

        if (SyncUtils.canSync()) {
            EmmeniaSyncService syn = new EmmeniaSyncService();
            // The deletion is mirrored by the start date in seconds with type "1".
            syn.markDateDeleted(recordDate, "1");
            if (!TextUtils.isEmpty(nextEndDate)) {
                DebugLog.log("hhh---EmmeniaSyn..." + nextEndDate);
                // getNextEndDate returned milliseconds, so the value is divided again to get the
                // seconds the server entry uses.
                nextEndDate = String.valueOf(Long.parseLong(nextEndDate) / 1000);
                syn.markDateDeleted(nextEndDate, "2");
            }
        }

        dbManager.closeDatabase();
    }

    /**
     * 获取小于等于指定日期的月经信息
     */
    public EmmeniaRecord getRecordOnOrBefore(long date) {
        SQLiteDatabase database = dbManager.openDatabase();
        EmmeniaRecord ret = null;
        // The argument is compared unchanged. The latest row starting at or before it is returned,
        // or null when there is none.
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordDate <= "+(date)+" order by RecordDate desc limit 1",null);
        // One EmmeniaRecord is filled in place. Because of limit 1 the loop runs at most once.
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));//毫秒级时间
                String endDate = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    endDate = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);//毫秒级时间
                }
                record.setRecordEndDate(endDate);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));//毫秒级时间
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));//毫秒级时间
                ret = record;
            }while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        dbManager.closeDatabase();
        return ret;
    }

    /**
     * 获取大于指定日期的第一条月经数据
     */
    public EmmeniaRecord getRecordAfter(long date) {
        SQLiteDatabase database = dbManager.openDatabase();
        EmmeniaRecord ret = null;
        // This mirrors getRecordOnOrBefore in the other direction: the earliest row starting
        // strictly after the argument, or null.
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordDate > "+(date)+" order by RecordDate asc limit 1",null);
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));//毫秒级时间
                String endDate = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    endDate = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);//毫秒级时间
                }
                record.setRecordEndDate(endDate);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));//毫秒级时间
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));//毫秒级时间
                ret = record;
            }while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
        }else {
            dbManager.closeDatabase();
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

    /**
     * 判断某一天是否在月经期间
     */
    public boolean isDuringPeriod(long date) {
        // The millisecond argument becomes seconds. Both bounds are strict, so with start 100 and
        // end 105, 103 returns true but 100 and 105 return false. hasRecordStartingOn and
        // hasRecordEndingOn cover those two edge days.
        date = date / 1000;
        SQLiteDatabase database = dbManager.openDatabase();
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordDate < "+(date)+" and RecordEndDate > "+(date),null);
        if (cursor != null && cursor.getCount() > 0){
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
            return true;
        }else {
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
            return false;
        }
    }

    /**
     * 判断是否有在指定日期开始的月经记录
     */
    public boolean hasRecordStartingOn(long date) {
        date = date / 1000;
        SQLiteDatabase database = dbManager.openDatabase();
        // This matches an exact start second, so the argument must fall on the same second the
        // record was stored with.
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordDate = " + date, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
            return true;
        } else {
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
            return false;
        }
    }

    /**
     * 判断是否有在指定日期结束的月经记录
     */
    public boolean hasRecordEndingOn(long date) {
        date = date / 1000;
        SQLiteDatabase database = dbManager.openDatabase();
        // This matches an exact end second. Rows with an empty end date never match a numeric
        // value.
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordEndDate = " + date, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
            return true;
        } else {
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
            return false;
        }
    }

    /**
     * 获得覆盖指定日期的月经记录
     */
    public EmmeniaRecord getRecordCovering(long date) {
        SQLiteDatabase database = dbManager.openDatabase();
        EmmeniaRecord ret = null;
        // The argument is compared unchanged and both bounds are strict. If several rows match,
        // each one overwrites the same record, so the last row in cursor order is returned.
        Cursor cursor = database.rawQuery("select * from Emmenia where RecordDate < "+(date)+" and RecordEndDate > "+(date),null);
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));//毫秒级时间
                String endDate = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    endDate = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);//毫秒级时间
                }
                record.setRecordEndDate(endDate);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));//毫秒级时间
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));//毫秒级时间
                ret = record;
            }while (cursor.moveToNext());
        }else {
            // Fallback for an open period: the latest record starting before date that has no
            // end yet.
            cursor = database.rawQuery("select * from Emmenia where RecordDate < ? and RecordEndDate = '' order by RecordDate desc limit 1", new String[]{String.valueOf(date)});
            // The fallback result is mapped with the same column indexes as the main query.
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                do{
                    record.setUserId(cursor.getString(1));
                    record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));//毫秒级时间
                    String endDate = "";
                    if (!TextUtils.isEmpty(cursor.getString(3))) {
                        endDate = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);//毫秒级时间
                    }
                    record.setRecordEndDate(endDate);
                    record.setPeriod(cursor.getString(4));
                    record.setSettingPeriod(cursor.getString(5));
                    record.setSettingMonthPeriod(cursor.getString(6));
                    record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));//毫秒级时间
                    record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));//毫秒级时间
                    ret = record;
                }while (cursor.moveToNext());
            }else {
                // Neither a covering period nor an open one exists, so the method returns null
                // after releasing the cursor and database.
                if (cursor != null)
                    cursor.close();
                dbManager.closeDatabase();
                return null;
            }
        }
        if (cursor != null)
            cursor.close();
        dbManager.closeDatabase();
        return ret;
    }


    /**
     * 通过createTime获取month
     */
    public EmmeniaRecord getRecordByCreateTime(long createTime) {
        SQLiteDatabase database = dbManager.openDatabase();
        EmmeniaRecord ret = null;
        // createTime must be in seconds, the way updateRecord and updateRecordEndDate pass it. If
        // several rows share it, the last one read wins.
        Cursor cursor = database.rawQuery("select * from Emmenia where CreateTime = "+createTime,null);
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));//毫秒级时间
                String endDate = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    endDate = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);//毫秒级时间
                }
                record.setRecordEndDate(endDate);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));//毫秒级时间
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));//毫秒级时间
                ret = record;
            }while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
            dbManager.closeDatabase();
        }else {
            dbManager.closeDatabase();
            if (cursor != null)
                cursor.close();
        }
        
        // The result is null when no row has this creation time.
        return ret;
    }
}
