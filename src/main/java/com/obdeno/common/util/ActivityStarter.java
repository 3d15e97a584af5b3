/*
 * Builds an explicit Intent for a target Activity class, copies optional extras into it, and
 * launches it from a Fragment or a Context, optionally finishing the calling Activity. A Context
 * that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
 * Activity from outside an Activity.
 */
package com.obdeno.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 公共的启动Activity的方法
 */
public class ActivityStarter {

    public static void startForResult(Context context, Class<?> cls, boolean isFinished, Bundle bundle, int requestCode) {
        startForResult(context, null, cls, isFinished, bundle, requestCode);
    }

    public static void startForResult(Context context, Fragment fragment, Class<?> cls,
                                      boolean isFinished, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // A fragment takes precedence over the context. With no fragment and a non-Activity
        // context, nothing is launched for a result.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
        if (context instanceof Activity && isFinished) {
            ((Activity) context).finish();
        }
    }

    public static void start(Context context, Class<?> cls, boolean isFinished, Bundle bundle) {
        start(context, null, cls, isFinished, bundle);
    }

    public static void start(Context context, Fragment fragment, Class<?> cls, boolean isFinished,
                             Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // Unlike startForResult, this finishes the caller before launching. finish only schedules
        // the Activity to close, so the start below still runs.
        if (context instanceof Activity && isFinished) {
            ((Activity) context).finish();
        }
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }
}
