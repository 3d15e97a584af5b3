/*
 * Resolves a target URI from the intent data, or else from the "Push_Url" and then "url" extras.
 * It then either opens WelcomeActivity with that URI when the app reports no activities, or hands
 * it to WebSchemeRedirect. In both cases it finishes itself at once.
 */
package com.braretix.headline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BlankActivity extends Activity
{
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();

        Uri uri = getIntent().getData();

        // The extras are used only when there is no data URI. For example, with no data, an empty
        // "Push_Url" and a non-empty "url", the URI is parsed from "url".
        if ((uri == null) && (extras != null))
        {
            String s = extras.getString("Push_Url");
            if (TextUtils.isEmpty(s))
                s = extras.getString("url");
            if (!TextUtils.isEmpty(s))
                uri = Uri.parse(s);
        }
        if (uri != null)
        {
            // An activity count of zero or less sends the URI through WelcomeActivity.
            if (HeadLineApp.getInstance().getActivityCount() <= 0)
            {
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(this, WelcomeActivity.class);
                startActivity(intent);
            }
            else
            {
                WebSchemeRedirect.handleWebClick(this, uri, extras, true, false);
            }

            finish();
            return;
        }
        else
        {
            finish();
        }
    }
}
