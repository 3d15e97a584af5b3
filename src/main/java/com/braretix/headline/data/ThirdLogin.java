/*
 * Holds the fields of one login result as plain private state. Each field is read and written only
 * through its own getter and setter, with no validation or conversion. The flags and the user type
 * are stored as int, while the date, day and period values stay as String, so any parsing is left
 * to callers. The class implements JsonInterface, and its field names begin with capitals, unlike
 * the setter parameters. Fields that are never set read as null for strings and 0 for ints.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class ThirdLogin implements JsonInterface{
    private String Auth;
    private String AvatarUrl;
    /**
     * Stored as an int rather than a boolean, and this class gives no meaning to any particular
     * value.
     */
    private int IsSetPassword;
    private int IsSetToolRecord;
    private String Mobile;
    private int UserId;
    private String UserNick;
    private int UserType;
    private String UserTypeDate;
    private String UserTypeDay;
    private String UserTypePeriod;

    public String getAuth(){
        return this.Auth;
    }

    public String getAvatarUrl(){
        return this.AvatarUrl;
    }

    public int getIsSetPassword(){
        return this.IsSetPassword;
    }

    public int getIsSetToolRecord(){
        return this.IsSetToolRecord;
    }

    public String getMobile(){
        return this.Mobile;
    }

    public int getUserId(){
        return this.UserId;
    }

    public String getUserNick(){
        return this.UserNick;
    }

    public int getUserType(){
        return this.UserType;
    }

    public String getUserTypeDate(){
        return this.UserTypeDate;
    }

    public String getUserTypeDay(){
        return this.UserTypeDay;
    }

    public String getUserTypePeriod(){
        return this.UserTypePeriod;
    }

    public void setAuth(String auth)
    {
        this.Auth = auth;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.AvatarUrl = avatarUrl;
    }

    public void setIsSetPassword(int isSetPassword)
    {
        this.IsSetPassword = isSetPassword;
    }

    public void setIsSetToolRecord(int isSetToolRecord)
    {
        this.IsSetToolRecord = isSetToolRecord;
    }

    public void setMobile(String mobile)
    {
        this.Mobile = mobile;
    }

    public void setUserId(int userId)
    {
        this.UserId = userId;
    }

    public void setUserNick(String userNick)
    {
        this.UserNick = userNick;
    }

    public void setUserType(int userType)
    {
        this.UserType = userType;
    }

    public void setUserTypeDate(String userTypeDate)
    {
        this.UserTypeDate = userTypeDate;
    }

    public void setUserTypeDay(String userTypeDay)
    {
        this.UserTypeDay = userTypeDay;
    }

    public void setUserTypePeriod(String userTypePeriod)
    {
        this.UserTypePeriod = userTypePeriod;
    }
}
