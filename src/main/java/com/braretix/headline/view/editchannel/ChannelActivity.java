/*
 * Shows two rows of channels: the user's channels and the others fetched through ChannelManager.
 * Taps and long presses move channels between the two lists and set the changed flag, and every
 * change rebuilds both rows. Leaving, by a tap on one of my channels or by Back, always goes
 * through close, which posts a CateListResult on EventBus and saves the list only when something
 * changed.
 */
package com.braretix.headline.view.editchannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.R;
import com.braretix.headline.callback.CateListener;
import com.braretix.headline.data.CateData;
import com.braretix.headline.model.CateListResult;
import com.braretix.headline.service.ChannelManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The home tab's channel editor: tap one of my channels to open it, long-press it to remove it
 * (the recommended feed stays), tap a channel below to add it. Leaving saves a changed choice and
 * hands the home tab the new list.
 */
public class ChannelActivity extends BaseActivity implements CateListener {

    /**
     * myChannels is the list being edited; moreChannels starts empty and is filled when the
     * manager reports back.
     */
    private ArrayList<CateData> myChannels;
    private ArrayList<CateData> moreChannels = new ArrayList<CateData>();
    private int position;
    private boolean changed;
    private LinearLayout myLayout;
    private LinearLayout moreLayout;
    private ChannelManager channelManager;

    public static void start(Context context, ArrayList<CateData> channels, int position) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channels", channels);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edits are made on a new list built from the passed one; position falls back to 0 when
        // the extra is missing.
        myChannels = new ArrayList<CateData>((ArrayList<CateData>) getIntent().getSerializableExtra("channels"));
        position = getIntent().getIntExtra("position", 0);
        setContentView(R.layout.activity_channel);
    }

    @Override
    protected void onBindListeners() {
        super.onBindListeners();
        setTitleText(getString(R.string.channel_title));
        myLayout = (LinearLayout) findViewById(R.id.my_channels);
        moreLayout = (LinearLayout) findViewById(R.id.more_channels);
        // Shown before the manager loads, so the user's channels appear at once and the "more" row
        // fills in later.
        showChannels();
        channelManager = new ChannelManager(this);
        // The manager reports through onCateLoaded or onCateUpdated, and each replaces the whole
        // "more" list.
        channelManager.loadChannels(myChannels);
    }

    @Override
    public void onCateLoaded(ArrayList<CateData> datas) {
        moreChannels = datas;
        showChannels();
    }

    @Override
    public void onCateUpdated(ArrayList<CateData> cates) {
        moreChannels = cates;
        showChannels();
    }

    private void showChannels() {
        myLayout.removeAllViews();
        for (int i = 0; i < myChannels.size(); i++) {
            final int index = i;
            View row = addRow(myLayout, myChannels.get(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per row; the rows are rebuilt after every change, so it
                    // always matches the current list.
                    close(index);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A channel with id 0 cannot be removed. Returning false leaves the long press
                    // unhandled, so lifting the finger still counts as a tap and closes the editor
                    // on that channel.
                    if (myChannels.get(index).getId() == 0) {
                        return false;
                    }
                    // The removed channel goes to the top of the "more" list.
                    moreChannels.add(0, myChannels.remove(index));
                    changed = true;
                    showChannels();
                    return true;
                }
            });
        }
        moreLayout.removeAllViews();
        for (final CateData cate : moreChannels) {
            addRow(moreLayout, cate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed by object, then appended to the end of my channels.
                    moreChannels.remove(cate);
                    myChannels.add(cate);
                    changed = true;
                    showChannels();
                }
            });
        }
    }

    private View addRow(LinearLayout layout, CateData cate) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.channel_item, layout, false);
        row.setText(cate.getName());
        layout.addView(row);
        return row;
    }

    /** Back to the home tab at the channel of the given position. */
    private void close(int index) {
        CateListResult result = new CateListResult();
        // The count field carries the index of the channel to open; the loaded flag tells the home
        // tab whether the list changed.
        result.setCount(index);
        result.setLoaded(changed);
        if (changed) {
            // The new list is sent and saved only when changed, so an unchanged visit writes
            // nothing.
            result.setCates(myChannels);
            channelManager.saveChannels(myChannels);
        }
        EventBus.getDefault().post(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reopens the starting channel, clamped to the last one if channels were removed:
        // starting at 7 with five channels left opens index 4.
        close(Math.min(position, myChannels.size() - 1));
    }
}
