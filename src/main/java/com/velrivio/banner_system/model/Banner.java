package com.velrivio.banner_system.model;

public final class Banner extends ModelBase {
    public BannerLocation location; // local or remote
    public int leftSide;
    public String type;
    public int bannerId;
    public String filePath;
    public int localExists;
    public String localPath;
    public String targetLink;
    public String packageName;
    public String label = "";
    public int order;

    public Banner() {}

    public Banner(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Banner [type=" + type + ", location=" + location + ", leftSide=" + leftSide + ", bannerId=" + bannerId
                + ", filePath=" + filePath + ", targetLink=" + targetLink + ", packageName=" + packageName
                + ", order=" + order + ", localPath=" + localPath + ", localExist=" + localExists + "]";
    }

    @Override
    public int hashCode() {
        return ((this.localPath == null) ? 0 : this.localPath.hashCode()) + 341;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Banner)) {
            return false;
        }

        Banner other = (Banner) obj;
        return (this.localPath == null) ? other.localPath == null : this.localPath.equals(other.localPath);
    }
}
