package com.velrivio.banner_system.model;

import java.util.ArrayList;
import java.util.List;

public final class BannerList extends ModelBase {
    public BannerSource source;
    public int slot;

    public String url;
    public int order;
    public int count;
    public String title;
    public String version;

    public List<Banner> banners = new ArrayList<Banner>();
}
