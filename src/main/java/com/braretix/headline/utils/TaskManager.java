/*
 * Starts AsyncTasks and records each under the Activity and Fragment that own it, so cancelAll can
 * later cancel every task still alive for that owner. Both maps hold owners weakly and tasks
 * through weak references, and every read or change of them takes the TaskManager class lock.
 * executeTask registers the task and prepares HTTP tasks with their arguments, an appqs extra from
 * the owner's intent and a logout listener. It then starts the task on the executor picked by
 * ExecutorType; a start that throws cancels and unregisters it.
 */
package com.braretix.headline.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpPreloadTask;
import com.obdeno.common.task.HttpRequestTask;
import com.braretix.headline.SmsLoginActivity;
import com.braretix.headline.model.LogoutEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskManager {
    /**
     * Keys drop out once their Activity is collected. Each list may also hold references whose
     * task was collected, which removeTasks discards.
     */
    private static final Map<Activity, List<WeakReference<AsyncTask>>> activityTasks =
            Collections.synchronizedMap(new WeakHashMap<Activity, List<WeakReference<AsyncTask>>>());
    private static final Map<Fragment, List<WeakReference<AsyncTask>>> fragmentTasks =
            Collections.synchronizedMap(new WeakHashMap<Fragment, List<WeakReference<AsyncTask>>>());

    private TaskManager() {
    }

    /**
     * 取消Activity所绑定的所有异步线程
     *
     * @param activity 绑定当前任务被所在的Activity
     */
    public static void cancelAll(Activity activity) {
        cancelTasks(activityTasks, activity);
    }

    /**
     * @param activity 绑定当前任务被所在的Activity
     * @param fragment 绑定当前任务被所在的Fragment
     * @param task     要被执行的异步线程
     */
    public static <Params, Progress, Result> void execute(Activity activity, Fragment fragment, AsyncTask<Params, Progress, Result> task, Params... params) {
        // Preload tasks go to background, which shares the single other_ui thread, and all other
        // tasks go to main_ui, the shared thread pool.
        ExecutorType type = task instanceof HttpPreloadTask ? ExecutorType.background : ExecutorType.main_ui;
        executeTask(activity, fragment, type, task, params);
    }

    /**
     * Passes the whole parameter array to the task and treats the second element as the request
     * map. It adds the appqs extra to that map in place, taken from the Activity's intent, or from
     * the Fragment's Activity when no Activity is given. A second element that is not a Map throws
     * ClassCastException, which executeTask catches and turns into a cancelled task.
     */
    private static <Params> void attachIntentParams(Activity activity, Fragment fragment, HttpRequestTask task, Params[] params) {
        task.setTaskArgs(params);
        Map<String, String> reqParams = null;
        if (params != null && params.length > 1) {
            reqParams = (Map<String, String>) params[1];
        }

        if (reqParams == null) {
            return;
        }

        Activity act = activity;
        Intent intent = null;

        if (act == null) {
            if (fragment != null)
                act = fragment.getActivity();
        }

        if (act != null)
            intent = act.getIntent();

        if (intent != null && intent.hasExtra("appqs")) {
            reqParams.put("appqs", intent.getStringExtra("appqs"));
        }
    }

    /**
     * @param activity 绑定当前任务被所在的Activity
     * @param fragment 绑定当前任务被所在的Fragment
     * @param task     要被执行的异步线程
     * @param params   为要执行的异步线程传递的参数
     */
    public static <Params, Progress, Result> void executeTask(Activity activity, Fragment fragment, ExecutorType type, AsyncTask<Params, Progress, Result> task, Params... params) {
        // Registration comes before the start so the owner can cancel the task from the moment it
        // runs; a null owner is skipped.
        addTask(activityTasks, activity, task);
        addTask(fragmentTasks, fragment, task);
        try {
            if (task instanceof HttpRequestTask) {
                attachIntentParams(activity, fragment, (HttpRequestTask) task, params);
                ((HttpRequestTask) task).setErrorListener(new HttpRequestTask.ErrorListener() {
                    @Override
                    public void onError(HttpJSONData result) {
                        // Status 551 or 552 clears the stored user, posts a LogoutEvent and opens
                        // SmsLoginActivity from the Activity if it is not finishing, otherwise
                        // from the Fragment's context. Other statuses do nothing here.
                        if (result.getStatus() == 552 || result.getStatus() == 551) {
                            UserPrefs.clear();
                            EventBus.getDefault().post(new LogoutEvent());
                            if (activity != null && !activity.isFinishing()) {
                                SmsLoginActivity.launch(activity);
                            } else if (fragment != null) {
                                SmsLoginActivity.launch(fragment.getContext());
                            }
                        }
                    }
                });
            }
            Executor executor = type.executor;
            // main_ui has no executor and always uses the shared pool. A set executor is used only
            // from Honeycomb on; older versions fall back to execute, ignoring the type.
            if (executor == null) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                task.executeOnExecutor(executor, params);
            } else {
                task.execute(params);
            }
        } catch (Exception e) {
            // Starting an AsyncTask twice throws IllegalStateException. This failure, like any
            // other, cancels the task and drops it from both maps.
            e.printStackTrace();
            cancelTask(task);
            removeTask(activityTasks, activity, task);
            removeTask(fragmentTasks, fragment, task);
        }
    }

    private static void cancelTask(AsyncTask task) {
        task.cancel(true);
        if (task instanceof HttpRequestTask) {
            ((HttpRequestTask) task).setRequestListener(null);
        }
    }

    /**
     * 取消Fragment所绑定的所有异步线程
     *
     * @param fragment 绑定当前任务被所在的Fragment
     */
    public static void cancelAll(Fragment fragment) {
        cancelTasks(fragmentTasks, fragment);
    }

    private static <T> void cancelTasks(Map<T, List<WeakReference<AsyncTask>>> taskMap, T activity) {
        if (activity == null)
            return;

        // The map's own synchronization covers single calls only, so the class lock keeps the get,
        // the list walk and the removal together.
        synchronized (TaskManager.class) {
            List<WeakReference<AsyncTask>> tasks = taskMap.get(activity);
            if (tasks != null) {
                List<AsyncTask> cancelledTasks = new ArrayList<AsyncTask>();

                for (WeakReference<AsyncTask> reference : tasks) {
                    AsyncTask task = reference.get();
                    if (task != null) {
                        cancelTask(task);
                        cancelledTasks.add(task);
                    }
                }
                // Removing after the loop, not during it, avoids changing the list while iterating
                // it. removeTasks also clears dead references, and removes the key if its list
                // empties.
                removeTasks(taskMap, activity, cancelledTasks);
            }
        }
    }

    private static <T> void addTask(Map<T, List<WeakReference<AsyncTask>>> taskMap, T activity, AsyncTask task) {
        List<AsyncTask> tasks = new ArrayList<AsyncTask>();
        tasks.add(task);
        addTasks(taskMap, activity, tasks);
    }

    private static <T> void addTasks(Map<T, List<WeakReference<AsyncTask>>> taskMap, T activity, Collection<AsyncTask> tasks) {
        if (activity == null) {
            return;
        }

        synchronized (TaskManager.class) {
            List<WeakReference<AsyncTask>> activityTasks;
            if (!taskMap.containsKey(activity)) {
                activityTasks = new ArrayList<WeakReference<AsyncTask>>();
                taskMap.put(activity, activityTasks);
            } else {
                activityTasks = taskMap.get(activity);
            }
            for (AsyncTask task : tasks) {
                activityTasks.add(new WeakReference<AsyncTask>(task));
            }
        }
    }


    private static <T> void removeTask(Map<T, List<WeakReference<AsyncTask>>> taskMap, T activity, AsyncTask task) {
        List<AsyncTask> tasks = new ArrayList<AsyncTask>();
        tasks.add(task);
        removeTasks(taskMap, activity, tasks);
    }

    private static <T> void removeTasks(Map<T, List<WeakReference<AsyncTask>>> taskMap, T activity, Collection<AsyncTask> tasks) {
        if (activity == null) {
            return;
        }

        synchronized (TaskManager.class) {
            List<WeakReference<AsyncTask>> activityTasks;
            activityTasks = taskMap.get(activity);
            if (activityTasks != null) {
                // Walking from the end keeps the indices of unvisited entries fixed as entries are
                // removed; for example, removing index 3 of 5 leaves indices 0 to 2 in place.
                for (int i = activityTasks.size() - 1; i >= 0; i--) {
                    AsyncTask task = activityTasks.get(i).get();
                    if (task == null || tasks.contains(task)) {
                        activityTasks.remove(i);
                    }
                }
                if (activityTasks.isEmpty())
                    taskMap.remove(activity);
            }
        }
    }

    public static enum ExecutorType {
        main_ui(null),
        other_ui(Executors.newSingleThreadExecutor()),
        commit(Executors.newSingleThreadExecutor()),
        /**
         * Enum constants are built in declaration order, so other_ui's executor already exists
         * here. background shares that one thread, running its tasks in turn with other_ui's.
         */
        background(other_ui.executor),
        advice(Executors.newSingleThreadExecutor());

        private Executor executor;

        ExecutorType(Executor executor) {
            this.executor = executor;
        }
    }
}
