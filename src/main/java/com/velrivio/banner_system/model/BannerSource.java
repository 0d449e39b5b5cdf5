package com.velrivio.banner_system.model;

public enum BannerSource {
    LOCAL, REMOTE
}
