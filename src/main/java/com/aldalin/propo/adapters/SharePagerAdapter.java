package com.aldalin.propo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.aldalin.propo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

/**
 * What the three share pagers have in common: one page an item, in the list's order, showing the
 * item full size, loaded with Glide (as a GIF when tab is "gif").
 */
abstract class SharePagerAdapter<T> extends PagerAdapter {
    private final Context context;
    final List<T> items;
    private final String tab;

    SharePagerAdapter(Context context, List<T> items, String tab) {
        this.context = context;
        this.items = items;
        this.tab = tab;
    }

    /**
     * What Glide loads for the item at position: a URL, a resource id or a File.
     */
    Object model(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        RequestManager glide = Glide.with(context);
        ("gif".equals(tab) ? glide.asGif() : glide.asDrawable()).load(model(position))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
