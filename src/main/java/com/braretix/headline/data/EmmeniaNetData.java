/*
 * Carries one EmmeniaBean summary and a list of RecordBean entries. Both hold a user id, Days and
 * Period as ints and their dates as strings. Neither class parses, validates or orders anything:
 * each accessor stores or returns the field as given, and Record stays null until set. The two
 * public constants are compile-time ints, so code using them gets 1 and 2 inlined and must be
 * recompiled if they change.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class EmmeniaNetData implements JsonInterface {

    //一次经期标志开始
    public static final int DATETYPESTART = 1;
    //一次经期标记结束
    public static final int DATETYPEEND = 2;

    private EmmeniaBean Emmenia;
    private List<RecordBean> Record;

    public EmmeniaBean getEmmenia() {
        return Emmenia;
    }

    public void setEmmenia(EmmeniaBean Emmenia) {
        this.Emmenia = Emmenia;
    }

    public List<RecordBean> getRecord() {
        return Record;
    }

    public void setRecord(List<RecordBean> Record) {
        this.Record = Record;
    }

    /**
     * Static nested summary. LastDate is a string, so any date arithmetic with Days or Period
     * needs parsing by the caller.
     */
    public static class EmmeniaBean implements JsonInterface {

        private int UserId;
        private String LastDate;
        private int Days;
        private int Period;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getLastDate() {
            return LastDate;
        }

        public void setLastDate(String LastDate) {
            this.LastDate = LastDate;
        }

        public int getDays() {
            return Days;
        }

        public void setDays(int Days) {
            this.Days = Days;
        }

        public int getPeriod() {
            return Period;
        }

        public void setPeriod(int Period) {
            this.Period = Period;
        }
    }

    /**
     * Static nested record entry. RecordType is an unchecked int, and RecordDate, UpdateTime and
     * CreateTime are strings in whatever format the data supplied.
     */
    public static class RecordBean implements JsonInterface {

        private int UserId;
        private String RecordDate;
        private int RecordType;
        private int Days;
        private int Period;
        private String UpdateTime;
        private String CreateTime;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getRecordDate() {
            return RecordDate;
        }

        public void setRecordDate(String RecordDate) {
            this.RecordDate = RecordDate;
        }

        public int getRecordType() {
            return RecordType;
        }

        public void setRecordType(int RecordType) {
            this.RecordType = RecordType;
        }

        public int getDays() {
            return Days;
        }

        public void setDays(int Days) {
            this.Days = Days;
        }

        public int getPeriod() {
            return Period;
        }

        public void setPeriod(int Period) {
            this.Period = Period;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        /**
         * Prints every field for debugging and quotes the strings. For example, UserId 5 with
         * RecordDate "d" gives RecordBean{UserId=5, RecordDate='d', ...}, and a null string prints
         * as 'null'.
         */
        @Override
        public String toString() {
            return "RecordBean{" +
                    "UserId=" + UserId +
                    ", RecordDate='" + RecordDate + '\'' +
                    ", RecordType=" + RecordType +
                    ", Days=" + Days +
                    ", Period=" + Period +
                    ", UpdateTime='" + UpdateTime + '\'' +
                    ", CreateTime='" + CreateTime + '\'' +
                    '}';
        }
    }
}
