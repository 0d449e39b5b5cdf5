/*
 * Defines the banner table, one row per cached banner. BannerStatements fills these columns and
 * PageBannerStatements reads them back in the same order.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;

public final class BannerSchema
{
    public static final String TABLE_NAME = "banner";

    public static void createBannerTable(SQLiteDatabase db)
    {
        // Because _id is INTEGER PRIMARY KEY it aliases the SQLite rowid, so the value
        // executeInsert returns is the banner's _id that page_banner refers to.
        db.execSQL("CREATE TABLE " + "banner" + " (" +
                "_id INTEGER PRIMARY KEY, " +
                "c_type TEXT, " +
                "c_banner_id INTEGER, " +
                "c_file_path TEXT, " +
                "c_target_link TEXT, " +
                "c_package_name TEXT, " +
                "c_order INTEGER, " +
                "c_location INTEGER, " +
                "c_local_path TEXT, " +
                "c_local_exist INTEGER, " +
                "c_left_side INTEGER, " +
                "c_language TEXT" +
                ");");
    }
}
