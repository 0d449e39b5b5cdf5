/*
 * Feeds a list one ImageView per banner. getCount reports the list size. getView reuses the
 * recycled view when the list passes one back; otherwise it builds a full-width image view once,
 * and after that only the bitmap is swapped.
 */
package com.velrivio.banner_system;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrivio.banner_system.layout.BannerItem;
import com.velrivio.banner_system.layout.LayoutFormat;

import java.util.List;

/**
 * Rows of the cross-selling list: one banner image per row, as wide as the list, in list order. A
 * null list shows no rows.
 */
public final class BannerAdapter extends BaseAdapter {
    private final Context context;
    private final List<BannerItem> banners;

    public BannerAdapter(Context context, List<BannerItem> banners, LayoutFormat format) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows a place in the list, not a particular
        // banner.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast straight to ImageView, which holds because every row this
        // adapter builds is one.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            // With WRAP_CONTENT height, the row takes the bitmap's aspect ratio at full width,
            // e.g. a 600x200 bitmap in a 1080px-wide list gives a 360px-high row.
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        image.setImageBitmap(banners.get(position).image);
        return image;
    }
}
