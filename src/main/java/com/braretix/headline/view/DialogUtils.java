/*
 * Builds the app's dialogs. CommonDialog has two modes. The message constructor inflates
 * dialog_common and wires the title, message, a content slot and two buttons that dismiss by
 * default. The bare constructor leaves all of that null, so the grid and list factories install
 * their own layouts. placeWindow sizes a window to full width and places it by gravity, with an
 * optional animation. ConfirmDialog is separate: its buttons have no default action and only the
 * caller wires them, after createConfirmDialog has set its layout.
 */
package com.braretix.headline.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.R;
import com.braretix.headline.widget.ArticleMoreDialog;
import com.braretix.headline.view.calendar.view.WheelView;
import com.braretix.headline.widget.FontSizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs: each is a CommonDialog over one of the dialog layouts.
 */
public class DialogUtils {

    /**
     * Only the message constructor fills the view fields, except gridView, which only
     * createGridDialog sets; the methods that use them assume the matching factory built the
     * dialog.
     */
    public static class CommonDialog extends Dialog {
        private GridView gridView;
        private TextView titleView;
        private TextView confirmButton;
        private TextView cancelButton;
        private FrameLayout contentLayout;
        private View contentView;

        public CommonDialog(Context context) {
            super(context, R.style.CommonDialog);
        }

        /** A title, a message (none when empty) and the buttons whose texts are not empty. */
        public CommonDialog(Context context, String title, String message, String confirm, String cancel) {
            this(context);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            // Dialog's own setContentView is called so the whole layout becomes the window
            // content; the override below would instead put views into the content slot.
            super.setContentView(root);
            titleView = (TextView) root.findViewById(R.id.dialog_title);
            titleView.setText(title);
            TextView messageView = (TextView) root.findViewById(R.id.dialog_message);
            messageView.setText(message);
            // TextUtils.isEmpty covers both null and empty, so either hides the message line
            // instead of leaving a blank gap.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            contentLayout = (FrameLayout) root.findViewById(R.id.dialog_content);
            confirmButton = (TextView) root.findViewById(R.id.dialog_confirm);
            cancelButton = (TextView) root.findViewById(R.id.dialog_cancel);
            confirmButton.setText(confirm);
            // A button with empty text is hidden, so passing null for cancel gives a single-button
            // dialog.
            confirmButton.setVisibility(TextUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE);
            cancelButton.setText(cancel);
            cancelButton.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
            // These defaults only dismiss. setConfirmListener and setOnCancelListener replace
            // them, so a replacing listener must dismiss the dialog itself if it should close.
            confirmButton.setOnClickListener(v -> dismiss());
            cancelButton.setOnClickListener(v -> dismiss());
        }

        public GridView getGridView() {
            return gridView;
        }

        public ListView getListView() {
            // Looked up on each call; it is null unless the current layout has dialog_list, as the
            // layout set by createListDialog does.
            return (ListView) findViewById(R.id.dialog_list);
        }

        public View getConfirmButton() {
            // Looked up by id, so it finds the confirm button that dialog_common provides.
            return findViewById(R.id.dialog_confirm);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            // Without a grid, as in every dialog not made by createGridDialog, the listener is
            // dropped.
            if (gridView != null) {
                gridView.setOnItemClickListener(listener);
            }
        }

        /** In a message dialog the view goes between the message and the buttons. */
        @Override
        public void setContentView(View view) {
            // contentLayout is null for the bare constructor, so there the view replaces the whole
            // window content, as in Dialog.
            if (contentLayout == null) {
                super.setContentView(view);
                return;
            }
            contentView = view;
            // Earlier content is removed, so each call keeps only the newest view in the slot.
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * The line above the message: a dialog whose message says it all hides it (the title
         * "提示" over "这一天已经是经期结束日了").
         */
        public TextView getTitleView() {
            return titleView;
        }

        public void setConfirmListener(View.OnClickListener listener) {
            // Requires the message constructor, since confirmButton is null for the bare one;
            // setOnCancelListener has the same requirement for cancelButton.
            confirmButton.setOnClickListener(listener);
        }

        public void setOnConfirmListener(View.OnClickListener listener) {
            // Both this and setPositiveButton only forward to setConfirmListener.
            setConfirmListener(listener);
        }

        public void setPositiveButton(View.OnClickListener listener) {
            setConfirmListener(listener);
        }

        public void setOnCancelListener(View.OnClickListener listener) {
            // Takes a View click listener for the cancel button; it overloads, and does not
            // replace, Dialog's OnCancelListener for back presses and outside taps.
            cancelButton.setOnClickListener(listener);
        }

        public void setNegativeButton(View.OnClickListener listener) {
            setOnCancelListener(listener);
        }
    }

    private static void placeWindow(Dialog dialog, int animStyle, int gravity) {
        Window window = dialog.getWindow();
        // Full width lets a bottom sheet span the screen; wrap height keeps the window as tall as
        // its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
        // 0 keeps the style's default window animation, as createFontSizeDialog passes.
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
    }

    /** A grid of the adapter's items, with an optional title above it. */
    public static CommonDialog createGridDialog(Context context, ListAdapter adapter, String title, int animStyle, int gravity) {
        CommonDialog dialog = new CommonDialog(context);
        // The int overload is Dialog's own, not the override, so the grid layout fills the whole
        // window.
        dialog.setContentView(R.layout.dialog_grid_layout);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title_tv);
        titleView.setText(title);
        // The title row is hidden for an empty or null title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Kept on the dialog so that setOnItemClickListener and getGridView can reach it.
        dialog.gridView = (GridView) dialog.findViewById(R.id.dialog_grid);
        dialog.gridView.setAdapter(adapter);
        placeWindow(dialog, animStyle, gravity);
        return dialog;
    }

    public static CommonDialog create(Context context, String title, String message, String confirm, String cancel) {
        return new CommonDialog(context, title, message, confirm, cancel);
    }

    public static CommonDialog createDialog(Context context, String title, String message, String confirm, String cancel) {
        return create(context, title, message, confirm, cancel);
    }

    /**
     * Type 0 picks the cycle length (15 to 60 days, starting at interval), any other type the
     * period length (1 to 14 days, starting at dayNum). The wheel is the dialog's content view.
     */
    public static CommonDialog createWheelDialog(Activity activity, int type, int interval, int dayNum) {
        // No message is passed, so the message line is hidden and the wheel sits between the title
        // and the buttons.
        CommonDialog dialog = create(activity, type == 0 ? "周期天数" : "经期天数", null, "确定", "取消");
        int min = type == 0 ? 15 : 1, max = type == 0 ? 60 : 14;
        int current = type == 0 ? interval : dayNum;
        List<String> items = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            items.add(String.valueOf(i));
        }
        WheelView wheelView = new WheelView(activity);
        wheelView.setItems(items);
        // Clamps the start index. Type 0 with interval 28 selects index 13, "28"; 70 selects index
        // 45, "60"; -1 selects index 0, "15". Type 1 with dayNum 5 selects index 4, "5".
        wheelView.setSelection(Math.max(0, Math.min(max, current) - min));
        // Goes through the override into the dialog_content slot, so getContentView returns this
        // wheel afterwards.
        dialog.setContentView(wheelView);
        return dialog;
    }

    /** A list of choices above a confirm button; the caller wires both. */
    public static CommonDialog createListDialog(Context context, ListAdapter adapter) {
        CommonDialog dialog = new CommonDialog(context);
        // Must come before setContentView, because Android accepts window features only before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_layout);
        // getListView finds dialog_list in the layout just set; before that call it would be null.
        dialog.getListView().setAdapter(adapter);
        return dialog;
    }

    /** The article's "more" sheet: font size, night mode, report an error. */
    public static ArticleMoreDialog createMoreDialog(BaseActivity activity, String articleId, ArticleMoreDialog.FontSizeListener listener) {
        ArticleMoreDialog dialog = new ArticleMoreDialog(activity, articleId, listener, R.style.CommonDialog);
        dialog.refreshViews();
        // Placed at the bottom, full width, with the AnimBottom window animation.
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
        /**
         * No layout is set here. The click setters find their buttons by id, so they work only
         * after createConfirmDialog has set dialog_confirm_layout.
         */
        public ConfirmDialog(Context context) {
            super(context, R.style.CommonDialog);
        }

        /**
         * The buttons have no default listener, so a button the caller never wires does nothing
         * and the dialog stays open.
         */
        public void setPositiveClickListener(View.OnClickListener listener) {
            findViewById(R.id.dialog_positive).setOnClickListener(listener);
        }

        public void setNegativeClickListener(View.OnClickListener listener) {
            findViewById(R.id.dialog_negative).setOnClickListener(listener);
        }
    }

    public static ConfirmDialog createConfirmDialog(Context context, String title, String msg, String positive, String negative) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        // The layout is set before any findViewById, which returns null until a layout exists.
        dialog.setContentView(R.layout.dialog_confirm_layout);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title_tv);
        titleView.setText(title);
        // Only the title hides when empty; the message and both buttons stay visible even with
        // empty text.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(msg);
        ((TextView) dialog.findViewById(R.id.dialog_positive)).setText(positive);
        ((TextView) dialog.findViewById(R.id.dialog_negative)).setText(negative);
        return dialog;
    }
}
