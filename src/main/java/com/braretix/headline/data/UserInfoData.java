/*
 * User profile model whose public fields are filled from JSON. It includes nested bindings for
 * three third-party accounts. Sorting orders users by FirstWord and then by nickname, ignoring
 * case. Equality and hashing use UserId alone, so users with different nicknames but the same ID
 * count as one.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class UserInfoData implements JsonInterface, Comparable<UserInfoData> {

    public final static String EXTRA_USER_INFO = "EXTRA_USER_INFO";

    public UserInfoData() {
        super();
    }

    public UserInfoData(String name) {

        this.UserNick = name;
    }

    public UserInfoData(String name, String firstWord) {
        super();
        this.UserNick = name;
        this.FirstWord = firstWord;
    }

    /**
     * When the first words tie, nicknames decide the order, ignoring case. In that case both
     * UserNick values must be non-null, or compareToIgnoreCase throws.
     */
    public int compareTo(UserInfoData arg0) {
        int firstWordCompare = firstWordCompare(arg0);
        if (firstWordCompare == 0) {
            return this.UserNick.compareToIgnoreCase(arg0.UserNick);
        } else {
            return firstWordCompare;
        }
    }

    /**
     * Order rules: null sorts before any non-null value, and "#" sorts after every other word. The
     * rest compare ignoring case. For example, null < "a" < "Z" < "#", and "#" against "#" returns
     * 0.
     */
    public int firstWordCompare(UserInfoData item) {

        if (this.FirstWord == null) {
            if (item.FirstWord == null) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (item.FirstWord == null) {
                return 1;
            }
            if (this.FirstWord.equals("#")) {
                return item.FirstWord.equals("#") ? 0 : 1;
            } else {
                return item.FirstWord.equals("#") ? -1 : this.FirstWord.compareToIgnoreCase(item.FirstWord);
            }
        }
    }

    public String FirstWord;

    public String Mobile;

    public String AvatarUrl;

    public int UserId;

    public String UserNick;

    public String Intro;

    public int FavoriteCount;

    public int Gender;

    public int IsSetPassword;

    public String Auth;

    public int UserType;

    public int UserTypePeriod;

    public int UserTypeDay;

    public String UserTypeDate;

    public ConnectList Connect;

    /** The third-party accounts bound to the user, one per platform. */
    public static class ConnectList implements JsonInterface {
        public UserInfoData.Connect qq;
        public UserInfoData.Connect weibo;
        public UserInfoData.Connect weixin;
    }

    /** A bound account; Type 20 Weibo, 22 QQ, 26 WeChat. */
    public static class Connect implements JsonInterface {
        public String NickName;
        public String OpenId;
        public int Type;
    }

    /**
     * Always returns false in this class.
     */
    public boolean isLoginUser() {
        return false;
    }

    /**
     * 按用户ID判断是否相同
     */
    public boolean equals(Object o) {
        // Only UserId is compared, and hashCode returns it, so hash-based collections treat equal
        // users as duplicates.
        if (o instanceof UserInfoData) {
            if (this.UserId == ((UserInfoData) o).UserId)
                return true;
        }
        return false;
    }

    /**
     * Returns UserId directly, which matches equals: users that are equal by ID always share a
     * hash.
     */
    public int hashCode() {
        return UserId;
    }
}
