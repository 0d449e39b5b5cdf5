/*
 * Defines the page table, one row per saved BannerList.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;

public final class PageSchema
{
    public static final String TABLE_NAME = "page";

    public static void createPageTable(SQLiteDatabase db)
    {
        // Column names differ from the fields stored in them: PageTable and savePage map slot to
        // c_orientation, title to c_banner_type and so on, by position.
        db.execSQL("CREATE TABLE " + "page" + " (" +
                "_id INTEGER PRIMARY KEY, " +
                "c_orientation INTEGER, " +
                "c_banner_type TEXT, " +
                "c_layout_type TEXT, " +
                "c_page_id INTEGER, " +
                "c_page_name TEXT, " +
                "c_layout_format INTEGER, " +
                "c_location INTEGER" +
                ");");
    }
}
