/*
 * Gives each screen a lifecycle and request layer: onCreate registers the activity with
 * HeadLineApp and applies night dimming, and onDestroy cancels its tasks and unregisters it. The
 * hooks run from setContentView(int), so a subclass's set-up starts when it sets its layout.
 * fetchData runs every request as an ApiTask owned by the screen. It then sends the result to a
 * callback by status code. The other request methods are thin wrappers around it. A permission
 * request keeps one pending callback until the system returns the result.
 */
package com.braretix.headline;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braretix.headline.utils.ApiTask;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.obdeno.common.http.HttpClient;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the app's screens: the activity stack, the action bar and its title, the hooks that run
 * once the content view is set, night-mode brightness, permissions and API requests.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * fetchData picks between the two methods with HttpClient.isHttpErrorCode on the status, so
     * exactly one is called per response.
     */
    public interface ResponseCallback {
        /** Every response the server answered, whatever its status. */
        void onResult(JSONObject result, int statusCode);

        /** No usable answer: HttpClient's own 404/408 and the other 3xx-500 codes. */
        void onError(JSONObject result, int statusCode);
    }

    /**
     * Same shape as ResponseCallback; request(url, params, RequestCallback, flags) adapts it, so
     * onResponse receives whatever onResult would have.
     */
    public interface RequestCallback {
        void onResponse(JSONObject result, int statusCode);

        void onError(JSONObject result, int statusCode);
    }

    /**
     * onGranted may run synchronously inside requestPermission when the permission is already
     * held, or later from onRequestPermissionsResult.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * The Bundle given to onCreate, null on a fresh start; it stays until clearSavedState drops
     * it.
     */
    private Bundle savedState;
    /**
     * Built on the first setRightTitle and reused afterwards; null until then.
     */
    private TextView rightTitle;
    /**
     * Set only while a system permission dialog is pending, and cleared as soon as its result
     * arrives.
     */
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // Paired with removeActivity in onDestroy, so the app's list holds only live screens.
        HeadLineApp.getInstance().addActivity(this);
        // Applied before any content is shown, so a night-mode screen opens already dimmed.
        updateBrightness();
    }

    @Override
    protected void onDestroy() {
        // Tasks started through fetchData are registered under this activity, so this call reaches
        // them before the screen unregisters.
        TaskManager.cancelAll(this);
        HeadLineApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** The hooks run in this order once the layout is in place. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this int overload runs the hooks; setContentView(View) skips them, and calling this
        // one twice runs every hook twice.
        initActionBar();
        onBindListeners();
        onSetupViews();
        onLoadData();
    }

    /** A screen that sets its bar up itself returns true. */
    protected boolean isCustomActionBar() {
        return false;
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is shown only when a bar exists and the screen does not manage the bar
        // itself; onOptionsItemSelected then treats it as close.
        if (actionBar != null && !isCustomActionBar()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void onBindListeners() {
    }

    protected void onSetupViews() {
    }

    protected void onLoadData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The non-generic form that the AndroidAnnotations 3.x HasViews of the _ screens implements. */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Chains to setTitleText, which chains to setTitle, so the three all set the same bar title.
     */
    public void setHeaderTitle(String title) {
        setTitleText(title);
    }

    /** A text action at the right end of the bar. */
    public void setRightTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // The first call builds the view with the bar's themed context so its text matches the
        // bar; later calls only replace the text.
        if (rightTitle == null) {
            rightTitle = new TextView(actionBar != null ? actionBar.getThemedContext() : this);
            // setPadding takes raw pixels, so the 24 on each side does not scale with screen
            // density.
            rightTitle.setPadding(24, 0, 24, 0);
            rightTitle.setGravity(Gravity.CENTER_VERTICAL);
            if (actionBar != null) {
                // Gravity END places the view at the right end of the bar;
                // setDisplayShowCustomEnabled is needed, or a custom view is not drawn.
                actionBar.setCustomView(rightTitle, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                        Gravity.END | Gravity.CENTER_VERTICAL));
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }
        rightTitle.setText(title);
    }

    /**
     * Null until setRightTitle has run; callers set the title first and then attach a click
     * listener here.
     */
    public View getRightTitleView() {
        return rightTitle;
    }

    public void clearNavigationIcon() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /** Dims the window while night mode is on. */
    public void updateBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.1f is a tenth of full brightness for this window; BRIGHTNESS_OVERRIDE_NONE hands
        // control back to the system setting. Calling this again re-reads the preference.
        lp.screenBrightness = HeadLineApp.appPrefs.isNightMode() ? 0.1f
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void clearSavedState() {
        savedState = null;
    }

    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    public void requestPermission(Activity activity, String permission, String rationale, int requestCode,
                                  PermissionCallback callback) {
        // When the permission is already granted, the callback runs at once and nothing is stored,
        // so onRequestPermissionsResult will not call it again.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        // A second request made before the first returns replaces this callback, so only the
        // latest request is answered.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is taken and the field cleared before it runs, so a callback that requests
        // again can store its successor.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback == null) {
            return;
        }
        // Only one permission is asked for, so only the first entry counts; an empty result array,
        // as from an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Runs the request in an ApiTask bound to this screen. The first flag shows the server's
     * ErrorMsg for a status other than 200; no job of the other flags callers pass shows in the
     * code, so they are taken and not used.
     */
    public void fetchData(String url, Map<String, String> params, final ResponseCallback callback,
                          final boolean... flags) {
        ApiTask task = new ApiTask(this);
        task.setRequestListener(new HttpRequestTask.EmptyRequestListener() {
            @Override
            public void onComplete(HttpJSONData result) {
                int status = result.getStatus();
                // optString returns "" for a missing ErrorMsg, so the toast needs flags[0] true, a
                // status other than 200, and a non-empty message.
                if (flags.length > 0 && flags[0] && status != 200
                        && !TextUtils.isEmpty(result.getResult().optString("ErrorMsg"))) {
                    ToastUtil.showToast(result.getResult().optString("ErrorMsg"));
                }
                // The toast above still shows when no callback is given.
                if (callback == null) {
                    return;
                }
                if (HttpClient.isHttpErrorCode(status)) {
                    callback.onError(result.getResult(), status);
                } else {
                    callback.onResult(result.getResult(), status);
                }
            }
        });
        // Passing this as the owner lets onDestroy's cancelAll(this) reach the task.
        TaskManager.execute(this, null, task, url, params);
    }

    /**
     * Keeps the flags, so passing true here shows the server's ErrorMsg toast.
     */
    public void sendRequest(String url, Map<String, String> params, ResponseCallback callback, boolean... flags) {
        fetchData(url, params, callback, flags);
    }

    /**
     * Passes no flags, so no ErrorMsg toast is shown.
     */
    public void request(String url, Map<String, String> params, ResponseCallback callback) {
        fetchData(url, params, callback);
    }

    /**
     * Wraps the RequestCallback in a ResponseCallback that forwards each method to its
     * counterpart.
     */
    public void request(String url, Map<String, String> params, final RequestCallback callback, boolean... flags) {
        fetchData(url, params, new ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                callback.onResponse(result, statusCode);
            }

            @Override
            public void onError(JSONObject result, int statusCode) {
                callback.onError(result, statusCode);
            }
        }, flags);
    }
}
