package com.aldalin.propo.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pages of online items: each URL's picture.
 */
public class ShareOnlineAdapter extends SharePagerAdapter<String> {

    public ShareOnlineAdapter(Context context, ArrayList<String> urls, String tab) {
        super(context, urls, tab);
    }
}
