package com.aldalin.propo.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pages of bundled items: each resource id's picture.
 */
public class ShareOfflineAdapter extends SharePagerAdapter<Integer> {

    public ShareOfflineAdapter(Context context, ArrayList<Integer> resourceIds, String tab) {
        super(context, resourceIds, tab);
    }
}
