package com.braretix.headline;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a link that reaches the app (a push message, a launch URI, a link in a page) with the
 * activity that handles it; newTask when the caller is not an activity of the running task.
 */
public class WebSchemeRedirect {

    public static void handleWebClick(Context context, Uri uri, Bundle extras, boolean newTask, boolean finish) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
