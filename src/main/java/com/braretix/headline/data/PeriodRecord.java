/*
 * Serializable data holder of eight string fields, each with a plain getter and setter. Its fields
 * are package-private, so other classes in this package can also read and write them directly. All
 * values, including day counts and timestamps, stay as strings, and nothing here parses or
 * validates them.
 */
package com.braretix.headline.data;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class shape.
 */
public class PeriodRecord implements Serializable {
    String type;
    String date;
    String recordType;
    String days;                     //这段时间天数
    String period;
    String updateTime;
    String createTime;
    String oldDate;                      //上次大姨妈日期

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOldDate() {
        return oldDate;
    }

    public void setOldDate(String oldDate) {
        this.oldDate = oldDate;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, and the keys are lowercased, for example
        // "recordtype=" and "updatetime=". Searches through log output must use these printed
        // spellings.
        return "EmmeniaUpdateData{" +
                "type='" + type + '\'' +
                ", date='" + date + '\'' +
                ", recordtype='" + recordType + '\'' +
                ", days='" + days + '\'' +
                ", period='" + period + '\'' +
                ", updatetime='" + updateTime + '\'' +
                ", createtime='" + createTime + '\'' +
                ", olddate='" + oldDate + '\'' +
                '}';
    }
}
