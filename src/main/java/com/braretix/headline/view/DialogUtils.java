package com.braretix.headline.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braretix.headline.R;

/**
 * Builds the app's dialogs; each is a CommonDialog whose parts the callers look up.
 */
public class DialogUtils {

    /**
     * A list of choices above a confirm button; the caller wires both.
     */
    public static CommonDialog createListDialog(Context context, ListAdapter adapter) {
        CommonDialog dialog = new CommonDialog(context, R.layout.dialog_list_layout);
        dialog.getListView().setAdapter(adapter);
        return dialog;
    }

    public static class CommonDialog extends Dialog {

        public CommonDialog(Context context, int layoutId) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layoutId);
        }

        public ListView getListView() {
            return (ListView) findViewById(R.id.dialog_list);
        }

        public View getConfirmButton() {
            return findViewById(R.id.dialog_confirm);
        }
    }
}
