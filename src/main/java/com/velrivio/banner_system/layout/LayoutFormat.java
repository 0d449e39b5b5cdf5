package com.velrivio.banner_system.layout;

public enum LayoutFormat {
    FORMAT_ONE_COLUMN, FORMAT_TWO_COLUMN
}
