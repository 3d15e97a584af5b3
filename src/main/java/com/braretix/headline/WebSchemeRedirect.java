package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a link tapped in a page or handed to the app: web links in the in-app web page, other
 * schemes in the app that handles them, if any.
 */
public class WebSchemeRedirect {

    /**
     * A null uri does nothing. Web links open in the in-app page and never get the extras.
     */
    public static void handleWebClick(Context context, Uri uri, Bundle extras, boolean fromOutside, boolean forResult) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            BaseWebActivity.open(context, uri.toString());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Without this check startActivity throws when no app handles the scheme; such links are
        // dropped.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
