/*
 * Opens an article, opens its share grid through the share button, and clicks grid items the way a
 * user would. On a device with neither WeChat nor QQ, the copy item still works while the app
 * items report failure in toasts.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;

import com.braretix.headline.view.DialogUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing an article through the share grid, on a device with neither WeChat nor QQ. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * The share button shows a DialogUtils.CommonDialog, and the grid is taken from that dialog.
     */
    private static GridView openGrid(NewsDetailActivity_ a) {
        ArticleDetailTest.tap(a, R.id.share_tv);
        return ((DialogUtils.CommonDialog) ShadowDialog.getLatestDialog()).getGridView();
    }

    private static void pick(GridView grid, int position) {
        // The item view comes from the adapter, and the position is passed as both position and
        // id, as AdapterView does for a plain adapter.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiesTheLinkAndReportsMissingApps() throws Exception {
        final NewsDetailActivity_ a = ArticleDetailTest.openArticle("1002");
        StubApi.waitFor(() -> ArticleDetailTest.text(a, R.id.title_tv).length() > 0);

        GridView grid = openGrid(a);
        assertEquals(8, grid.getAdapter().getCount());
        // Item 7 copies the article title followed directly by its URL, with no separator between
        // them.
        pick(grid, 7);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("排卵期怎么算？记住这三个方法https://m.app.example/article/1002",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each pick closes the sheet, so the grid is opened again for each item.
        pick(openGrid(a), 0);
        assertEquals("请安装微信app以后再使用此功能", ShadowToast.getTextOfLatestToast());

        // Item 2 has no installed app to send to and reports send_failed.
        pick(openGrid(a), 2);
        assertEquals(a.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
    }
}
