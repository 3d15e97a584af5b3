/*
 * Groups the app's coded enums. Most of them implement EnumValueMap.ValueProvider and build a
 * static lookup from each constant's integer value, so a code received as a number can be turned
 * back into its constant. TagType and PermissionType build no lookup map; they only carry a string
 * value, or a permission name with its message.
 */
package com.braretix.headline.utils;

import android.Manifest;

import com.obdeno.common.util.EnumValueMap;

import java.util.Map;

public class AppEnums {

    /**
     * Codes run from 0 to 2.
     */
    public static enum Gender implements EnumValueMap.ValueProvider<Integer> {
        FAMALE(0), MALE(1), NONE(2);

        public final int code;
        /**
         * Keys come from getValue, so codes must stay unique or the map ends up with one entry per
         * code.
         */
        public final static Map<Integer, Gender> lookup = EnumValueMap.toValueMap(values());

        Gender(int code) {
            this.code = code;
        }

        @Override
        public Integer getValue() {
            return this.getCode();
        }

        public Integer getCode() {
            return this.code;
        }

        /**
         * Returns the numeric code, so string concatenation of MALE gives "1" instead of the
         * constant's name.
         */
        public String toString() {
            return String.valueOf(this.code);
        }
    }

    public static enum PregnancyStatus implements EnumValueMap.ValueProvider<Integer> {
        /**
         * Codes run from 0 to 4 in declaration order.
         */
        NONE(0), WAIT_PREGNANCY(1), ALEADY_PREGNANCY(2), HAS_BABY(3), ONLY_EMMENIA(4);

        public final int code;
        /**
         * Built from getValue, so the keys are the codes 0 to 4.
         */
        public final static Map<Integer, PregnancyStatus> lookup = EnumValueMap.toValueMap(values());

        PregnancyStatus(int code) {
            this.code = code;
        }

        @Override
        public Integer getValue() {
            return this.getCode();
        }

        public Integer getCode() {
            return this.code;
        }

        /**
         * As with Gender, string forms are the code, so HAS_BABY prints as "3".
         */
        public String toString() {
            return String.valueOf(this.code);
        }
    }

    public static enum ContentType implements EnumValueMap.ValueProvider<Integer> {
        /**
         * Values are 1 and 3, and no constant has the value 2.
         */
        ARTICLE(1), VIDEO(3);

        public final int value;
        public static final Map<Integer, ContentType> lookup = EnumValueMap.toValueMap(values());

        ContentType(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    public static enum ReportReason implements EnumValueMap.ValueProvider<Integer> {
        /**
         * Codes 1 to 7 each pair with a reason label; getValue exposes the code for the lookup
         * map.
         */
        ONE(1, "低俗色情"), TWO(2, "广告"), THREE(3, "标题党"), FOUR(4, "老旧重复内容"),
        FIVE(5, "有错别字"), SIX(6, "内容排版有误"), SEVER(7, "其他");

        public final int code;
        public final String reason;

        public final static Map<Integer, ReportReason> lookup = EnumValueMap.toValueMap(values());

        ReportReason(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        @Override
        public Integer getValue() {
            return this.getCode();
        }

        public Integer getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }
    }

    public static enum FontSize implements EnumValueMap.ValueProvider<Integer> {
        /**
         * id runs from 1 to 4 and keys the lookup; textSize grows by 2 per step, from 16 up to 22.
         */
        SMALL(1, 16), MIDDLE(2, 18), BIG(3, 20), BIGMOST(4, 22);

        public final int id;
        public final int textSize;

        public final static Map<Integer, FontSize> lookup = EnumValueMap.toValueMap(values());

        FontSize(int id, int textSize) {
            this.id = id;
            this.textSize = textSize;
        }

        @Override
        public Integer getValue() {
            return this.getId();
        }

        public Integer getId() {
            return id;
        }

        public Integer getTextSize() {
            return textSize;
        }
    }

    public static enum TagType {
        /**
         * Values are strings and the field is not final; this enum has no lookup map.
         */
        ARTICLE("1"), TAG("2");

        public String value;

        TagType(String value) {
            this.value = value;
        }
    }

    public static enum PermissionType {
        /**
         * Each constant pairs an Android manifest permission name with the message telling the
         * user that permission was denied and must be enabled in settings.
         */
        RECORD(Manifest.permission.RECORD_AUDIO,"你已拒绝录音权限，请在设置或安全中心里开启"),
        CAMERA(Manifest.permission.CAMERA, "你已拒绝拍照权限，请在设置或安全中心里开启"),
        EXTRA_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "你已拒绝存储权限，请在设置或安全中心里开启");

        public final String permission;
        public final String message;

        PermissionType(String permission, String message) {
            this.permission = permission;
            this.message = message;
        }
    }
}
