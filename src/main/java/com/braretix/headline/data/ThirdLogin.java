package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

/**
 * Holds the account data returned by a third-party login. Field names are capitalised to match the
 * JSON keys, so renaming a field changes which key it binds to.
 */
public class ThirdLogin implements JsonInterface{
    private String Auth;
    private String AvatarUrl;
    /**
     * Stored as an int flag rather than a boolean, and kept unvalidated, so any integer the
     * response carries is accepted.
     */
    private int IsSetPassword;
    private int IsSetToolRecord;
    private String Mobile;
    /**
     * Primitive fields default to 0 when their key is absent, so 0 cannot be told apart from a
     * missing value.
     */
    private int UserId;
    private String UserNick;
    private int UserType;
    /**
     * The UserType date, day and period values stay strings exactly as received, with no parsing
     * or checking here.
     */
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

    public void setAuth(String paramString)
    {
        this.Auth = paramString;
    }

    public void setAvatarUrl(String paramString)
    {
        this.AvatarUrl = paramString;
    }

    public void setIsSetPassword(int paramInt)
    {
        this.IsSetPassword = paramInt;
    }

    public void setIsSetToolRecord(int paramInt)
    {
        this.IsSetToolRecord = paramInt;
    }

    public void setMobile(String paramString)
    {
        this.Mobile = paramString;
    }

    public void setUserId(int paramInt)
    {
        this.UserId = paramInt;
    }

    public void setUserNick(String paramString)
    {
        this.UserNick = paramString;
    }

    public void setUserType(int paramInt)
    {
        this.UserType = paramInt;
    }

    public void setUserTypeDate(String paramString)
    {
        this.UserTypeDate = paramString;
    }

    public void setUserTypeDay(String paramString)
    {
        this.UserTypeDay = paramString;
    }

    public void setUserTypePeriod(String paramString)
    {
        this.UserTypePeriod = paramString;
    }
}
