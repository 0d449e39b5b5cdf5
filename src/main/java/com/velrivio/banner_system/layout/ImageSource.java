package com.velrivio.banner_system.layout;

public enum ImageSource {
    LOCAL, REMOTE
}
