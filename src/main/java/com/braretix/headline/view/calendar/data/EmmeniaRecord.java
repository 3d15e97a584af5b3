package com.braretix.headline.view.calendar.data;

/**
 * One row of the Emmenia table as the DAO hands it out: dates and times are epoch milliseconds as
 * strings, an open period has an empty end date.
 */
public class EmmeniaRecord {
    private String userId;
    private String recordDate;
    private String recordEndDate;
    private String period;
    private String settingPeriod;
    private String settingMonthPeriod;
    private String updateTime;
    private String createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordEndDate() {
        return recordEndDate;
    }

    public void setRecordEndDate(String recordEndDate) {
        this.recordEndDate = recordEndDate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getSettingPeriod() {
        return settingPeriod;
    }

    public void setSettingPeriod(String settingPeriod) {
        this.settingPeriod = settingPeriod;
    }

    public String getSettingMonthPeriod() {
        return settingMonthPeriod;
    }

    public void setSettingMonthPeriod(String settingMonthPeriod) {
        this.settingMonthPeriod = settingMonthPeriod;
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

    public String getStartDate() {
        // Same field as getRecordDate and getStartRecordId; setRecordDate changes all three.
        return recordDate;
    }

    public String getEndDate() {
        return recordEndDate;
    }

    /** The period-length setting, sent to the server as "days". */
    public String getDays() {
        // Reads settingPeriod, not period; the two are separate fields.
        return settingPeriod;
    }

    /** The server knows a record by its dates: the start date identifies the start record. */
    public String getStartRecordId() {
        // The id is the start date string itself, so changing the start date changes the id.
        return recordDate;
    }

    /** Empty while the server has never been sent an end for this record. */
    public String getEndRecordId() {
        // Same field as getEndDate; setRecordEndDate changes this id too.
        return recordEndDate;
    }
}
