package com.velrivio.banner_system.model;

public enum BannerLocation {
    LOCAL, REMOTE
}
