/*
 * Lets the user pick the period length and the cycle length on a wheel dialog, shows them in days
 * and saves them on submit. Both values start from the "info" preferences. Saving writes them
 * back, sends them to the server only when SyncUtils.canSync() allows, posts an enabled FlagBean
 * so the calendar redraws, and closes the screen. The wheel dialog changes only the fields and
 * labels; nothing is stored until submit.
 */
package com.braretix.headline.view.calendar.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.model.FlagBean;
import com.braretix.headline.utils.SyncUtils;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.view.calendar.view.WheelView;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * The period calendar's settings: period length ("during") and cycle length ("cycle") in the
 * "info" preferences. Saving tells the calendar through a FlagBean and, for a logged-in user, the
 * server (Center/Tool/setEmmenia).
 */
public class CalendarSettingActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private TextView duringText, cycleText;
    /**
     * Fields hold the values being edited; pendingValue holds the item the wheel last reported and
     * is parsed when the dialog is confirmed.
     */
    private int during, cycle;
    private String pendingValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_emmenia);
    }

    @Override
    protected void onSetupViews() {
        setTitleText(getString(R.string.calendar_setting));
        prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        // A stored value of zero or below, or no value (-1), falls back to the default: a missing
        // "during" gives 5 days and a missing "cycle" gives 28.
        during = prefs.getInt("during", -1) > 0 ? prefs.getInt("during", -1) : 5;
        cycle = prefs.getInt("cycle", -1) > 0 ? prefs.getInt("cycle", -1) : 28;
        duringText = (TextView) findViewById(R.id.daynum_tv);
        cycleText = (TextView) findViewById(R.id.terval);
        // The shared layout's time row has no use here and is hidden.
        findViewById(R.id.time_layout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.submit)).setText("保存");
        showValues();
    }

    @Override
    protected void onBindListeners() {
        findViewById(R.id.daynum_layout).setOnClickListener(this);
        findViewById(R.id.terval_layout).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void showValues() {
        duringText.setText(during + "天");
        cycleText.setText(cycle + "天");
    }

    /** Type 0 edits the cycle length, any other type the period length. */
    private void showWheel(final int type) {
        // The dialog gets both current values so the wheel can open on the value being edited.
        final DialogUtils.CommonDialog dialog = DialogUtils.createWheelDialog(this, type, cycle, during);
        ((WheelView) dialog.getContentView()).setOnWheelViewListener((index, item) -> pendingValue = item);
        // Confirming takes the wheel's last reported item as the new value; cancelling leaves the
        // fields unchanged.
        dialog.setPositiveButton(v -> {
            if (type == 0) {
                cycle = Integer.parseInt(pendingValue);
            } else {
                during = Integer.parseInt(pendingValue);
            }
            showValues();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void save() {
        // commit() writes synchronously, so the values are stored before the calendar reacts to
        // the event below and this screen finishes.
        prefs.edit().putInt("during", during).putInt("cycle", cycle).commit();
        if (SyncUtils.canSync()) {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Tool/setEmmenia");
            // The server names the period length "days" and the cycle length "period"; the
            // response is ignored because no callback is passed.
            params.put("days", String.valueOf(during));
            params.put("period", String.valueOf(cycle));
            sendRequest(HeadLineApp.getInstance().getUrl(params), params, null);
        }
        // Posted whether or not the server was told, so the calendar refreshes from the
        // preferences either way.
        FlagBean flagBean = new FlagBean();
        flagBean.setEnabled(true);
        EventBus.getDefault().post(flagBean);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The period-length row opens the wheel with type 1 and the cycle row with type 0,
            // matching showWheel's rule.
            case R.id.daynum_layout:
                showWheel(1);
                break;
            case R.id.terval_layout:
                showWheel(0);
                break;
            case R.id.submit:
                save();
                break;
            default:
                break;
        }
    }
}
