package com.braretix.headline.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.R;
import com.braretix.headline.widget.ArticleMoreDialog;
import com.braretix.headline.widget.FontSizeDialog;

/**
 * The app's dialogs: each is a CommonDialog over one of the dialog layouts.
 */
public class DialogUtils {

    public static class CommonDialog extends Dialog {
        private GridView gridView;

        public CommonDialog(Context context) {
            super(context, R.style.CommonDialog);
        }

        public GridView getGridView() {
            return gridView;
        }

        public ListView getListView() {
            return (ListView) findViewById(R.id.dialog_list);
        }

        public View getConfirmButton() {
            return findViewById(R.id.dialog_confirm);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            if (gridView != null) {
                gridView.setOnItemClickListener(listener);
            }
        }
    }

    private static void placeWindow(Dialog dialog, int animStyle, int gravity) {
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
    }

    /** A grid of the adapter's items, with an optional title above it. */
    public static CommonDialog createGridDialog(Context context, ListAdapter adapter, String title, int animStyle, int gravity) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setContentView(R.layout.dialog_grid_layout);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title_tv);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.gridView = (GridView) dialog.findViewById(R.id.dialog_grid);
        dialog.gridView.setAdapter(adapter);
        placeWindow(dialog, animStyle, gravity);
        return dialog;
    }

    /** A list of choices above a confirm button; the caller wires both. */
    public static CommonDialog createListDialog(Context context, ListAdapter adapter) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_layout);
        dialog.getListView().setAdapter(adapter);
        return dialog;
    }

    /** The article's "more" sheet: font size, night mode, report an error. */
    public static ArticleMoreDialog createMoreDialog(BaseActivity activity, String articleId, ArticleMoreDialog.FontSizeListener listener) {
        ArticleMoreDialog dialog = new ArticleMoreDialog(activity, articleId, listener, R.style.CommonDialog);
        dialog.refreshViews();
        placeWindow(dialog, R.style.AnimBottom, Gravity.BOTTOM);
        return dialog;
    }

    /** The font size choice, its rows wired, at the bottom of the screen. */
    public static FontSizeDialog createFontSizeDialog(Activity activity) {
        FontSizeDialog dialog = new FontSizeDialog(activity, R.style.CommonDialog);
        dialog.bindViews();
        placeWindow(dialog, 0, Gravity.BOTTOM);
        return dialog;
    }

    /** A message with a positive and a negative button; the caller wires both. */
    public static class ConfirmDialog extends Dialog {
        public ConfirmDialog(Context context) {
            super(context, R.style.CommonDialog);
        }

        public void setPositiveClickListener(View.OnClickListener listener) {
            findViewById(R.id.dialog_positive).setOnClickListener(listener);
        }

        public void setNegativeClickListener(View.OnClickListener listener) {
            findViewById(R.id.dialog_negative).setOnClickListener(listener);
        }
    }

    public static ConfirmDialog createConfirmDialog(Context context, String title, String msg, String positive, String negative) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContentView(R.layout.dialog_confirm_layout);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title_tv);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(msg);
        ((TextView) dialog.findViewById(R.id.dialog_positive)).setText(positive);
        ((TextView) dialog.findViewById(R.id.dialog_negative)).setText(negative);
        return dialog;
    }
}
