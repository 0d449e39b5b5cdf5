package com.velrivio.banner_system.layout;

import android.content.Context;
import android.util.Pair;

import java.util.List;

public final class BannerGroup {
    private Context context;
    public LayoutFormat format;
    
    public List<BannerItem> banners;
    public Pair<List<BannerItem>, List<BannerItem>> pairsByColumn;

    public int slot;

    public BannerGroup(Context context, int slot) {
        this.context = context;
        this.slot = slot;
    }
}
