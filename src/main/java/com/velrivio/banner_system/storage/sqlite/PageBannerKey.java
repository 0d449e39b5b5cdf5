/*
 * Pairs a page row id with a banner row id, the two columns of a page_banner row, and gives the
 * pair value equality so keys can be compared or used in hash collections.
 */
package com.velrivio.banner_system.storage.sqlite;

public final class PageBannerKey {
    final long pageId;
    final long bannerId;

    public PageBannerKey(long pageId, long bannerId)
    {
        super();
        this.pageId = pageId;
        this.bannerId = bannerId;
    }

    /**
     * Folds each long's high and low 32 bits together and combines them in the usual 31-based way;
     * for pageId 2 and bannerId 5 this gives 31 + 5 = 36, then 36 * 31 + 2 = 1118.
     */
    public final int hashCode()
    {
        long value = this.bannerId;
        int hash = 31 + (int)(value ^ value >>> 32);
        value = this.pageId;
        hash = 31 * hash + (int)(value ^ value >>> 32);
        return hash;
    }

    /**
     * A key equals only another PageBannerKey with the same pageId and bannerId; null and other
     * types give false.
     */
    public final boolean equals(Object o)
    {
        boolean equal = true;
        if (this != o)
        {
            if (o == null)
            {
                equal = false;
            }
            else
            {
                if (!(o instanceof PageBannerKey))
                {
                    equal = false;
                }
                else
                {
                    PageBannerKey other = (PageBannerKey)o;
                    if (this.bannerId != other.bannerId || this.pageId != other.pageId)
                    {
                        equal = false;
                    }
                }
            }
        }

        return equal;
    }
}
