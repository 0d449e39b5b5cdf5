/*
 * Defines page_banner, the link table between page rows and banner rows.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;

public final class PageBannerSchema
{
    public static final String TABLE_NAME = "page_banner";

    public static void createPageBannerTable(SQLiteDatabase db)
    {
        // The composite primary key lets each page and banner pair appear only once; both ids
        // refer to _id in page and in banner.
        db.execSQL("CREATE TABLE " + "page_banner" + " (" +
                "page_id INTEGER NOT NULL, " +
                "banner_id INTEGER NOT NULL, " +
                "FOREIGN KEY(page_id) REFERENCES page(_id), " +
                "FOREIGN KEY(banner_id) REFERENCES banner(_id) , " +
                "PRIMARY KEY ( page_id, banner_id)" +
                ");");
    }
}
