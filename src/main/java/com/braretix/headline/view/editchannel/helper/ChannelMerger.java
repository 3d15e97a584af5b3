package com.braretix.headline.view.editchannel.helper;

import android.content.Context;

import com.braretix.headline.data.CateData;

import java.util.ArrayList;

/**
 * The home tab's channels from the server's list: the server keeps the user's own choice
 * (isSetChannel 1) as well as the default list, so its order is the one shown.
 */
public class ChannelMerger {

    public static ArrayList<CateData> merge(Context context, int isSetChannel, ArrayList<CateData> serverChannels) {
        // Returns the server's list itself, not a copy, so its order is the order shown.
        return serverChannels;
    }
}
