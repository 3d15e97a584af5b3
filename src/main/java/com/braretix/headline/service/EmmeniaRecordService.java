/*
 * Reconciles the local Emmenia records with the server in one call. fetchEmmeniaRecords asks the
 * server for its records. If the reply holds any, the local Emmenia table is cleared and rebuilt
 * from them, the returned days and period are stored in the "info" preferences, and a sticky
 * FlagBean is posted on EventBus. If the server has none, the direction reverses: every local
 * record is uploaded as one JSON array, followed by the locally stored during and cycle values.
 * Timestamps are seconds on the server side and milliseconds locally, so each direction converts
 * by a factor of 1000.
 */
package com.braretix.headline.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.EmmeniaNetData;
import com.braretix.headline.model.FlagBean;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.calendar.data.EmmeniaRecord;
import com.braretix.headline.view.calendar.database.EmmeniaDao;
import com.braretix.headline.view.calendar.date.CycleCalculator;
import com.braretix.headline.view.calendar.date.DebugLog;
import com.obdeno.common.util.ReflectionJson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EmmeniaRecordService {

    private BaseActivity activity;

    public EmmeniaRecordService(BaseActivity activity) {
        this.activity = activity;
    }

    public void fetchEmmeniaRecords() {
        HashMap<String,String> map = HeadLineApp.getInstance().getBaseParams("get", "Center/Tool/getEmmeniaRecord");
        // The URL comes from the "url" entry of the map that getBaseParams returns, and the same
        // map is passed on as the request parameters.
        String url = map.get("url");
        activity.fetchData(url, map, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    DebugLog.log("hhh---" + response.toString());
                    EmmeniaNetData emmeniaData = ReflectionJson.fromJson(response.toString(), EmmeniaNetData.class);
                    EmmeniaDao dao = new EmmeniaDao(activity);
                    // A reply with at least one record wins: the local table is dropped and
                    // replayed from the server list. A null reply, a missing list or an empty list
                    // instead leads to the upload branch below.
                    if (emmeniaData != null && emmeniaData.getRecord() != null && emmeniaData.getRecord().size() != 0) {
                        dao.deleteTable("Emmenia");
                        for (EmmeniaNetData.RecordBean recordBean : emmeniaData.getRecord()) {
                            DebugLog.log("hhh---,recordBean.toString()..." + recordBean.toString());
                            // A record type of 1 is saved as a record; any other value removes the
                            // local record at that date.
                            if (recordBean.getRecordType() == 1){//插入
                                int userId = UserPrefs.getUserId();
                                // Server dates are seconds; multiplying by 1000 gives the
                                // millisecond strings the local store uses, e.g. "86400" becomes
                                // "86400000". The same conversion is applied to updateTime and
                                // createTime.
                                String date = String.valueOf(Long.parseLong(recordBean.getRecordDate())*1000);
                                int days = recordBean.getDays();
                                int period = recordBean.getPeriod();
                                String updateTime = String.valueOf(Long.parseLong(recordBean.getUpdateTime())*1000);
                                String createTime = String.valueOf(Long.parseLong(recordBean.getCreateTime())*1000);
                                // The same days value fills two consecutive string arguments, and
                                // the fourth argument is an empty string.
                                CycleCalculator.saveRecord(false,activity, userId+"", date, "", days + "",  days + "", period+"", updateTime, createTime);
                            }else {//删除
                                String date = String.valueOf(Long.parseLong(recordBean.getRecordDate())*1000);
                                CycleCalculator.updateRecordByTime(false,activity,date);
                            }
                        }
                        // The server's days and period become the local "during" and "cycle"
                        // preferences, which the upload branch reads back when the server has no
                        // records.
                        EmmeniaNetData.EmmeniaBean emmeniaBean = emmeniaData.getEmmenia();
                        SharedPreferences.Editor edit = activity.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                        edit.putInt("during", emmeniaBean.getDays());
                        edit.putInt("cycle", emmeniaBean.getPeriod());
                        // commit writes synchronously, so the preferences are stored before the
                        // FlagBean is posted.
                        edit.commit();
                        FlagBean flagBean = new FlagBean();
                        flagBean.setEnabled(true);
                        // postSticky keeps the FlagBean on EventBus, so subscribers that register
                        // later still receive it.
                        EventBus.getDefault().postSticky(flagBean);
                    } else {
                        ArrayList<EmmeniaRecord> allRecords = dao.getAllRecords();
                        if (allRecords !=null && allRecords.size()!=0) {
                            String recordsJson = "[";
                            for (EmmeniaRecord record : allRecords) {
                                // Cutting the last three characters turns millisecond strings into
                                // seconds for the server, e.g. "86400000" becomes "86400". The
                                // records are changed in place, and an empty end date is left
                                // untouched.
                                record.setRecordDate(record.getRecordDate().substring(0, record.getRecordDate().length() - 3));
                                record.setCreateTime(record.getCreateTime().substring(0, record.getCreateTime().length() - 3));
                                record.setUpdateTime(record.getUpdateTime().substring(0, record.getUpdateTime().length() - 3));
                                if (!TextUtils.isEmpty(record.getRecordEndDate())) {
                                    record.setRecordEndDate(record.getRecordEndDate().substring(0, record.getRecordEndDate().length() - 3));
                                }
                                recordsJson = recordsJson + CycleCalculator.buildRecordJson(record);
                            }
                            // The last character of the concatenated fragments is dropped before
                            // the closing bracket, which relies on each buildRecordJson fragment
                            // ending in a separator. For example, the fragments "{a}," and "{b},"
                            // give "[{a},{b}]".
                            recordsJson = recordsJson.substring(0, recordsJson.length() - 1) + "]";
                            DebugLog.log("hhh---,spliteDBDate..." + recordsJson);
                            HashMap<String,String> mapRecords = HeadLineApp.getInstance().getBaseParams("post", "Center/Tool/addEmmeniaRecords");
                            mapRecords.put("data",recordsJson);
                            String urlData = mapRecords.get("url");
                            // Both callbacks only log the status; nothing is retried or cleared
                            // here.
                            activity.fetchData(urlData, mapRecords, new BaseActivity.ResponseCallback() {
                                @Override
                                public void onResult(JSONObject response, int statusCode) {
                                    DebugLog.log("hhh---,statusCode..." + statusCode);
                                }

                                @Override
                                public void onError(JSONObject response, int statusCode) {
                                    DebugLog.log("hhh---,statusCode..." + statusCode);

                                }
                            });
                            SharedPreferences sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
                            // 5 and 28 are the fallbacks when "during" or "cycle" was never
                            // written.
                            String days = sp.getInt("during", 5) + "";
                            String cycle = sp.getInt("cycle", 28) + "";

                            HashMap<String,String> mapSet = HeadLineApp.getInstance().getBaseParams("post", "Center/Tool/setEmmenia");
                            mapSet.put("days",days);
                            mapSet.put("period",cycle);
                            String urlSet = mapSet.get("url");
                            // This request is issued separately from the upload above and does not
                            // wait on the upload's result.
                            activity.fetchData(urlSet, mapSet, new BaseActivity.ResponseCallback() {
                                @Override
                                public void onResult(JSONObject response, int statusCode) {
                                    DebugLog.log("hhh---,statusCode..." + statusCode);
                                }

                                @Override
                                public void onError(JSONObject response, int statusCode) {
                                    DebugLog.log("hhh---,statusCode..." + statusCode);

                                }
                            });
                        }

                    }
                }
            }

            @Override
            public void onError(JSONObject response, int statusCode) {

            }
        });
    }



}
