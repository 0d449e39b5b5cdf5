/*
 * Wraps the page table with a precompiled insert, which PageRepository binds by position, and with
 * readPage, which turns one cursor row into a BannerList.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrivio.banner_system.model.BannerList;
import com.velrivio.banner_system.model.BannerSource;

public final class PageTable
{
    SQLiteDatabase database;
    SQLiteStatement insertStatement;

    public PageTable(SQLiteDatabase database)
    {
        this.database = database;
        String querySql = "insert into " + PageSchema.TABLE_NAME + "(c_orientation, c_banner_type, c_layout_type, c_page_id, c_page_name, c_layout_format, c_location) values (?, ?, ?, ?, ?, ?, ?)";
        this.insertStatement = this.database.compileStatement(querySql);
    }

    /**
     * The cursor must already be on a row whose columns come in this order: _id, c_orientation,
     * c_banner_type, c_layout_type, c_page_id, c_page_name, c_layout_format, c_location.
     */
    static BannerList readPage(Cursor c)
    {
        BannerList page = null;
        // A null cursor yields null.
        if (c != null)
        {
            page = new BannerList();
            page.setId(c.getLong(0));
            page.slot = c.getInt(1);
            page.title = c.getString(2);
            page.url = c.getString(3);
            page.count = c.getInt(4);
            page.version = c.getString(5);
            page.order = c.getInt(6);
            // The stored ordinal indexes BannerSource.values(), so a stored 0 gives the first
            // constant.
            page.source = BannerSource.values()[c.getInt(7)];
        }

        return page;
    }
}
