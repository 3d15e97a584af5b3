/*
 * Keeps a persistent queue of Emmenia record changes in a ListCache and uploads them one at a time
 * on a single background thread. The queued changes are typed "1" for add, "2" for update and "3"
 * for delete. The add, update and mark methods each append a PeriodRecord to the stored list, save
 * it and call startSync. startSync creates the shared static worker on first use, and the worker
 * sends the head of the queue and then waits on the thread object. A 200 reply removes the head,
 * clears syncing and notifies the worker so it sends the next record. Later startSync calls wake a
 * waiting worker only when syncing is false.
 */
package com.braretix.headline.service;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.PeriodRecord;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.view.calendar.date.DebugLog;
import com.braretix.headline.view.calendar.date.ListCache;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

public class EmmeniaSyncService {

    // one worker and one in-flight flag for the app, however many instances the callers make
    private static Thread syncThread;
    private static boolean syncing = false;
    /**
     * The queue is stored in a ListCache under "EmmeniaUpdateList" and is loaded and saved again
     * on every access instead of being kept in a field.
     */
    private final ListCache recordCache = new ListCache("EmmeniaUpdateList");

    public EmmeniaSyncService() {}

    /**
     * Runs only on the worker thread. An empty queue sends nothing and leaves syncing unchanged,
     * and the worker then goes back to waiting.
     */
    private void postPendingRecords() {
        DebugLog.log("hhh---Emmenia...postDate...");
        LinkedList<PeriodRecord> localCache = recordCache.loadList(PeriodRecord.class);
        HashMap<String,String> map=HeadLineApp.getInstance().getBaseParams("post", "Center/Tool/setEmmeniaRecord");
        if (localCache.size()>0){
            // Only the head of the queue is sent; it is removed only after a 200 reply, so a
            // failed send leaves it in place to be retried on the next startSync.
            PeriodRecord record = localCache.get(0);//只处理记录队列靠前的
            if (record==null)return;
            // syncing is set before the send, so startSync will not wake the worker while this
            // request is in flight.
            syncing = true;
            map.put("type",record.getType());
            map.put("date",record.getDate());
            map.put("recordtype",record.getRecordType());
            map.put("days",record.getDays());
            map.put("period",record.getPeriod());
            map.put("updatetime",record.getUpdateTime());
            map.put("createtime",record.getCreateTime());
            map.put("olddate",record.getOldDate());

            String url=map.get("url");

            DebugLog.log("hhh---Emmenia...HttpRequestTask...");
            // TaskManager runs the request with url and map; only onComplete reacts, and a
            // cancelled request leaves syncing set.
            TaskManager.execute(null,null,new HttpRequestTask()
                    .setRequestListener(new HttpRequestTask.EmptyRequestListener(){
                        @Override
                        public void onComplete(HttpJSONData data) {
                            int status = data.getStatus();
                            JSONObject json = data.getResult();
                            if (status==200){
                                // The list is reloaded instead of reusing localCache, so entries
                                // appended while the request ran are kept; removing index 0 drops
                                // the record that was just sent.
                                LinkedList<PeriodRecord> recordLinkedList = recordCache.loadList(PeriodRecord.class);
                                if (recordLinkedList.size()>0){
                                    recordLinkedList.remove(0);
                                    recordCache.saveList(recordLinkedList);
                                    // Notifying under the thread's monitor ends the worker's wait
                                    // so it sends the next head. If the queue is now empty, the
                                    // worker finds nothing and waits again.
                                    synchronized (syncThread){
                                        syncing = false;
                                        syncThread.notify();
                                    }
                                    DebugLog.log("hhh---Emmenia...ThreadState..."+syncThread.getState());
                                }
                            } else {
                                // A failed send does not notify the worker. It stays waiting until
                                // a later startSync passes its syncing check and wakes it, and it
                                // then resends the same head.
                                syncing = false;
                            }
                            DebugLog.log("hhh---json..."+json+"..."+status);
                        }

                        @Override
                        public void onCancelled(HttpJSONData json) {

                        }
                    }), url,map);
        }
    }

    public void startSync() {
        LinkedList<PeriodRecord> localCache = recordCache.loadList(PeriodRecord.class);
        // An empty or null queue returns here, so no thread is created until something has been
        // queued.
        if (localCache==null || localCache.size()==0){
            return;
        }
        DebugLog.log("hhh---EmmeniaSyn...getSynThread");
        if (syncThread==null){
            syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker never exits: each pass sends at most one record and then blocks
                    // until it is notified.
                    for (;;){
                        postPendingRecords();
                        DebugLog.log("hhh---Emmenia...ThreadState..."+syncThread.getState());
                        synchronized (syncThread){
                            try {
                                syncThread.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            syncThread.start();
        }else {
            DebugLog.log("hhh---Emmenia..."+syncThread.getState()+"..."+syncing);
            // Only a worker that is WAITING and not mid-send is woken. Otherwise the new entry is
            // reached through the notify that follows a successful send.
            if (syncThread.getState()== Thread.State.WAITING && syncing==false ){
                synchronized (syncThread){
                    syncThread.notify();
                }
            }
        }
    }

    /**
     * 将带删除标记的记录加入同步队列
     */
    public void markDateDeleted(String dateStr, String state) {
        // Delete entries carry only type "3", the date, and the state as recordType; all other
        // fields are empty strings.
        PeriodRecord recordBean = new PeriodRecord();
        recordBean.setType("3");
        recordBean.setDate(dateStr);
        recordBean.setRecordType(state);
        recordBean.setDays("");
        recordBean.setPeriod("");
        recordBean.setUpdateTime("");
        recordBean.setCreateTime("");
        recordBean.setOldDate("");
        LinkedList<PeriodRecord> localCache = recordCache.loadList(PeriodRecord.class);
        localCache.add(recordBean);
        recordCache.saveList(localCache);
        DebugLog.log("hhh---EmmeniaSyn...deleteDate");
        startSync();
    }

    /**
     * 添加
     */
    public void addDateRecord(boolean calculateNow, String date, String recordType, String days, String period, String updateTime, String createTime) {
        // With calculateNow false nothing is queued and no sync starts.
        if (calculateNow){
            PeriodRecord recordBean = new PeriodRecord();
            recordBean.setType("1");
            recordBean.setDate(date);
            recordBean.setRecordType(recordType);
            recordBean.setDays(days);
            recordBean.setPeriod(period);
            recordBean.setUpdateTime(updateTime);
            recordBean.setCreateTime(createTime);
            recordBean.setOldDate("");
            LinkedList<PeriodRecord> localCache = recordCache.loadList(PeriodRecord.class);
            localCache.add(recordBean);
            recordCache.saveList(localCache);
            DebugLog.log("hhh---EmmeniaSyn...addDate");
            startSync();
        }
    }
    /**
     * 更新
     */
    public void updateDateRecord(boolean calculateNow,String date, String recordType, String days, String period, String updateTime, String createTime, String oldDate) {
        if (calculateNow){
            // oldDate arrives in milliseconds and is queued in seconds, e.g. "86400000" becomes
            // "86400"; date, updateTime and createTime are queued as given.
            oldDate = String.valueOf(Long.parseLong(oldDate)/1000);
            PeriodRecord recordBean = new PeriodRecord();
            recordBean.setType("2");
            recordBean.setDate(date);
            recordBean.setRecordType(recordType);
            recordBean.setDays(days);
            recordBean.setPeriod(period);
            recordBean.setUpdateTime(updateTime);
            recordBean.setCreateTime(createTime);
            recordBean.setOldDate(oldDate);
            LinkedList<PeriodRecord> localCache = recordCache.loadList(PeriodRecord.class);
            localCache.add(recordBean);
            recordCache.saveList(localCache);
            DebugLog.log("hhh---EmmeniaSyn...updateDate");
            startSync();
        }
    }
}
