/*
 * Reads and writes page_banner rows. It holds a precompiled insert for new links, which
 * PageRepository uses, and a join query that rebuilds the Banner objects attached to one page row.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velrivio.banner_system.model.Banner;
import com.velrivio.banner_system.model.BannerLocation;

import java.util.ArrayList;
import java.util.List;

public final class PageBannerStatements
{
    SQLiteDatabase database;
    SQLiteStatement insertStatement;

    public PageBannerStatements(SQLiteDatabase database)
    {
        this.database = database;
        String querySql = "insert into " + PageBannerSchema.TABLE_NAME + "(page_id, banner_id) values (?, ?)";
        this.insertStatement = this.database.compileStatement(querySql);
    }

    /**
     * Returns an empty list when the page has no links. The query has no ORDER BY, so results come
     * in whatever order SQLite yields.
     */
    public final List<Banner> findBannersForPage(long pageId)
    {
        List<Banner> bannerList = new ArrayList<>();
        PageBannerStatements localPageBannerStatements = this;
        long localPageId = pageId;
        // Joins page_banner to banner on banner_id = _id, so column 0 is the banner row id and
        // columns 1 to 11 follow the banner table's column order.
        String localQuerySql = "select banner_id, c_type, c_banner_id, c_file_path, c_target_link, c_package_name, c_order, c_location, c_local_path, c_local_exist, c_left_side, c_language from " + PageBannerSchema.TABLE_NAME + ", banner where page_id = ? and banner_id = _id";
        String[] localBindArgs = {String.valueOf(localPageId)};
        SQLiteDatabase localDatabase = localPageBannerStatements.database;
        Cursor localCursor = localDatabase.rawQuery(localQuerySql, localBindArgs);
        if (localCursor.moveToFirst())
        {
            do
            {
                Banner b = new Banner(localCursor.getLong(0));
                b.type = localCursor.getString(1);
                b.bannerId = localCursor.getInt(2);
                b.filePath = localCursor.getString(3);
                b.targetLink = localCursor.getString(4);
                b.packageName = localCursor.getString(5);
                b.order = localCursor.getInt(6);
                // c_location stores the enum ordinal that savePage writes, so a stored 2 maps back
                // to the third BannerLocation constant.
                b.location = BannerLocation.values()[localCursor.getInt(7)];
                b.localPath = localCursor.getString(8);
                b.localExists = localCursor.getInt(9);
                b.leftSide = localCursor.getInt(10);
                b.label = localCursor.getString(11);
                bannerList.add(b);
            } while (localCursor.moveToNext());
        }

        // Closes the cursor once all rows have been copied into Banner objects.
        if (!localCursor.isClosed()) {
            localCursor.close();
        }
        return bannerList;
    }
}
