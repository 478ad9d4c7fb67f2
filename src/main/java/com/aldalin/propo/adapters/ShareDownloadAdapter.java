/*
 * Feeds the pager each saved item as a File built from its local path string, which the shared
 * adapter then hands to Glide.
 */
package com.aldalin.propo.adapters;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of saved items: each local path's file.
 */
public class ShareDownloadAdapter extends SharePagerAdapter<String> {

    public ShareDownloadAdapter(Context context, ArrayList<String> localPaths, String tab) {
        super(context, localPaths, tab);
    }

    @Override
    Object model(int position) {
        return new File(items.get(position));
    }
}
