/*
 * Holds the shared database and a precompiled insert for the banner table, which PageRepository
 * binds and runs once per banner.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class BannerStatements
{
    SQLiteDatabase database;
    SQLiteStatement insertStatement;

    public BannerStatements(SQLiteDatabase database)
    {
        this.database = database;
        // Its eleven placeholders are bound by position, 1 to 11, in savePage; _id is left for
        // SQLite to assign.
        String querySql = "insert into banner(c_type, c_banner_id, c_file_path, c_target_link, c_package_name, c_order, c_location, c_local_path, c_local_exist, c_left_side, c_language) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        this.insertStatement = this.database.compileStatement(querySql);
    }
}
