/*
 * Loads one page of advice for a date and passes it to an IndexListener. The request runs through
 * TaskManager. On a 200 reply, the UserAdvice array is parsed into the advice class that matches
 * the given PregnancyStatus. The parsed list goes to that status's listener method, together with
 * a flag that is true when offset is -1. Any other reply status is reported through onAdviceError.
 */
package com.braretix.headline.service;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.ReflectionJson;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.IndexListener;
import com.braretix.headline.data.IndexData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class PregnancyAdviceService {

    private IndexListener view;

    public PregnancyAdviceService(IndexListener view) {
        this.view = view;
    }
    /**
     * offset and limit are sent as strings. offset also sets the boolean passed to the listener,
     * e.g. -1 gives true and 20 gives false.
     */
    public void loadAdvice(final AppEnums.PregnancyStatus status, String date, final int offset, final int limit) {
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("get", "Center/Pregnancy/getAdvice");
        map.put("date", date);
        map.put("offset", String.valueOf(offset));
        map.put("limit", String.valueOf(limit));
        String url = HeadLineApp.getInstance().getUrl(map);
        TaskManager.execute(null, null, new HttpRequestTask()
                .setRequestListener(new HttpRequestTask.RequestListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onComplete(HttpJSONData json) {
                        // Only status 200 counts as success; every other status, including other
                        // 2xx codes, takes the error branch.
                        if (json.getStatus() == 200) {
                            // optJSONArray returns null when UserAdvice is absent, which is read
                            // as no advice.
                            JSONArray jsonArray = json.getResult().optJSONArray("UserAdvice");
                            if (jsonArray == null) jsonArray = new JSONArray();
                            // The same array is parsed into a different class for each status; a
                            // status without a case produces no callback at all.
                            switch (status) {
                                case WAIT_PREGNANCY:
                                    // The cast relies on fromJsonList returning an ArrayList for
                                    // the given element class.
                                    ArrayList<IndexData.PregnancyAdvice> pregnancyAdvices = (ArrayList<IndexData.PregnancyAdvice>) ReflectionJson.fromJsonList(jsonArray.toString(), IndexData.PregnancyAdvice.class);
                                    view.onPregnancyAdviceLoaded(pregnancyAdvices, offset == -1);
                                    break;
                                case ALEADY_PREGNANCY:
                                    ArrayList<IndexData.PregnancyAleadyAdvice> pregnancyAleadyAdvices = (ArrayList<IndexData.PregnancyAleadyAdvice>) ReflectionJson.fromJsonList(jsonArray.toString(), IndexData.PregnancyAleadyAdvice.class);
                                    view.onAleadyAdviceLoaded(pregnancyAleadyAdvices, offset == -1);
                                    break;
                                case HAS_BABY:
                                    ArrayList<IndexData.HasBabyAdvice> hasBabyAdvices = (ArrayList<IndexData.HasBabyAdvice>) ReflectionJson.fromJsonList(jsonArray.toString(), IndexData.HasBabyAdvice.class);
                                    view.onHasBabyAdviceLoaded(hasBabyAdvices, offset == -1);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Errors are reported through onAdviceError with the status code as a
                            // string and the server's ErrorMsg.
                            view.onAdviceError(String.valueOf(json.getStatus()), json.getResult().optString("ErrorMsg"));
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancelled(HttpJSONData json) {
                    }
                })
                , url, map);
    }
}
