// Stand-in for Google+'s Person (obfuscated com.google.android.gms.plus.a.a.a_2): the user set by plus.d_2.setSignedInUser.
package com.google.android.gms.plus.a.a;

public final class a_2 {
    private final String displayName;
    private final Image image;
    private final String url;

    /**
     * Only name, image URL and profile URL are held; the real Person carries many more fields.
     */
    public a_2(String displayName, String imageUrl, String url) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
        this.url = url;
    }

    /** getDisplayName */
    public String d() {
        return displayName;
    }

    /** getImage */
    public Image e() {
        return image;
    }

    /** getUrl */
    public String f() {
        return url;
    }

    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** getUrl */
        public String d() {
            return url;
        }
    }
}
