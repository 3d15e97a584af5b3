/*
 * Inflates LoadingLayout from the app's layout and checks its status and the failed view's top
 * icon and text. Two not-found and timeout codes are compared with a refused request. A reload
 * button made visible after showFailure must stay visible once pending main-thread work has run.
 */
package com.obdeno.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.braretix.headline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    private static int shownIcon(LoadingLayout layout) {
        // Index 1 of the compound drawables is the top one; the shadow reports the resource id
        // that drawable was created from.
        return shadowOf(layout.getFailedView().getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void noAnswerShowsTheNetworkPictureAndAServerErrorItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout layout = (LoadingLayout) LayoutInflater.from(activity).inflate(R.layout.common_loading_layout, null);

        layout.showLoading();
        assertEquals(LoadingLayout.LoadingStatus.LOADING, layout.getStatus());

        // For both 404 and 408 the network picture is expected with empty text, so the passed
        // message is not shown.
        for (int code : new int[]{404, 408}) {
            layout.showErrorWithCode("服务器错误", code);
            assertEquals(LoadingLayout.LoadingStatus.FAILED, layout.getStatus());
            assertEquals(R.drawable.wangluobugeili, shownIcon(layout));
            assertEquals("", layout.getFailedView().getText().toString());
        }

        // Code 201 is expected to show the passed message under the default error icon.
        layout.showErrorWithCode("频道不存在", 201);
        assertEquals(R.drawable.error_default, shownIcon(layout));
        assertEquals("频道不存在", layout.getFailedView().getText().toString());
    }

    @Test
    public void aReloadButtonShownAfterTheFailureStaysShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout layout = (LoadingLayout) LayoutInflater.from(activity.getApplication()).inflate(R.layout.common_loading_layout, null);
        activity.setContentView(layout);
        // This first idle runs work queued while the view was attached, so the second idle runs
        // only what showFailure and setVisibility queued.
        shadowOf(Looper.getMainLooper()).idle();

        layout.showFailure(R.drawable.error_default, "频道不存在");
        layout.getReloadButton().setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, layout.getReloadButton().getVisibility());
    }
}
