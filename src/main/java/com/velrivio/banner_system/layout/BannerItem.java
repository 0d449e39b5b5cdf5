package com.velrivio.banner_system.layout;

import android.graphics.Bitmap;

public final class BannerItem {
    public ImageSource source;
    public int bannerId;
    public String filePath;
    public String url;
    public String title;
    public Bitmap image;
    public int order;
}
