/*
 * Runs an HTTP request with ResponseHelper hooks on either side, holding its Context only through
 * a weak reference. doInBackground sends the parameters to runRequest, which gives a HashMap in
 * the second slot to beforeRequest before the parent request runs. onPostExecute sends the result
 * to dispatchResult, which checks its status after the parent dispatch.
 */
package com.braretix.headline.utils;

import android.content.Context;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ApiTask extends HttpRequestTask {

    private WeakReference<Context> contextRef;

    public ApiTask(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected void dispatchResult(HttpJSONData result) {
        super.dispatchResult(result);
        // A context that has already been collected reaches ResponseHelper as null, which it
        // treats as no Activity.
        if (result != null)
            ResponseHelper.isSessionExpired(contextRef.get(), result.getStatus());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected HttpJSONData runRequest(Object... params) {
        if (params.length > 1) {
            if (params[1] instanceof HashMap) {
                ResponseHelper.beforeRequest(contextRef.get(), (HashMap<String, String>)params[1]);
            }
        }
        return super.runRequest(params);
    }

    @Override
    protected Object doInBackground(Object[] ps) {
        return runRequest(ps);
    }

    @Override
    protected void onPostExecute(Object result) {
        dispatchResult((HttpJSONData)result);
    }
}
