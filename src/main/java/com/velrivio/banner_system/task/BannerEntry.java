/*
 * Holds one banner record from the bundled banner list: its type, asset path, package name and
 * target link, all as plain strings.
 */
package com.velrivio.banner_system.task;

public final class BannerEntry {
    String bannerType;
    String localPath;
    String packageName;
    String targetLink;

    BannerEntry(String bannerType, String localPath, String packageName, String targetLink) {
        this.bannerType = bannerType;
        this.localPath = localPath;
        this.packageName = packageName;
        this.targetLink = targetLink;
    }
}
