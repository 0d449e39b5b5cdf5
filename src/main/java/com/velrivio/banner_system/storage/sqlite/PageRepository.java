/*
 * Persists BannerList pages with their banners and reads them back. findPage looks up one page row
 * by page id, orientation and source, then attaches its banners through PageBannerStatements.
 * savePage runs in a single transaction: it finds a matching existing page, deletes its links, its
 * banners and the page row, then inserts the new page, each banner, and one link row per banner.
 * All helpers share the one writable database opened in the constructor, so their statements all
 * take part in the same transaction.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrivio.banner_system.model.Banner;
import com.velrivio.banner_system.model.BannerList;
import com.velrivio.banner_system.model.BannerSource;

import java.util.List;

public final class PageRepository
{
    private Context context;
    private SQLiteDatabase database;
    private PageTable pageTable;
    private BannerStatements bannerStatements;
    private PageBannerStatements pageBannerStatements;

    public PageRepository(Context context)
    {
        this.context = context;
        // getWritableDatabase creates or upgrades the schema through BannerDatabaseHelper before
        // the statement holders compile their inserts against it.
        database = new BannerDatabaseHelper(this.context).getWritableDatabase();
        pageTable = new PageTable(database);
        bannerStatements = new BannerStatements(database);
        pageBannerStatements = new PageBannerStatements(database);
    }

    /**
     * Returns null when no page row matches; otherwise returns the page with its banners appended
     * to page.banners.
     */
    public final BannerList findPage(BannerSource source, int pageId, int orientation)
    {
        BannerList page = null;
        PageTable pageTable = this.pageTable;
        String[] columns = {"_id", "c_orientation", "c_banner_type", "c_layout_type", "c_page_id", "c_page_name", "c_layout_format", "c_location"};
        String localWhere = "c_page_id = ? and c_orientation = ? and c_location = ?";
        // Source is stored as its enum ordinal, so the same ordinal must be used here as in
        // savePage.
        String[] localArgs = {String.valueOf(pageId), String.valueOf(orientation), String.valueOf(source.ordinal())};
        // The limit "1" means only the first matching row is read, even if duplicates exist.
        Cursor pageTableCursor = pageTable.database.query("page", columns, localWhere, localArgs, null, null, null, "1");
        if (pageTableCursor.moveToFirst()) {
            page = PageTable.readPage(pageTableCursor);
        }

        if (!pageTableCursor.isClosed()) {
            pageTableCursor.close();
        }

        if (page != null)
        {
            PageBannerStatements pageBannerStatements = this.pageBannerStatements;
            long pageId2 = page.getId();
            page.banners.addAll(pageBannerStatements.findBannersForPage(pageId2));
        }

        return page;
    }

    /**
     * Returns the new page row id, or 0 if a SQLException rolled the transaction back.
     */
    public final long savePage(BannerList page)
    {
        long pageRowIndex = -1;
        try
        {
            // open the database in transaction mode
            database.beginTransaction();

            // find the page with the same page id
            // then delete all associated page banners
            PageTable pageTable = this.pageTable;
            BannerSource source = page.source;
            String sql = "select _id from page where c_page_id = ? and c_orientation = ? and c_location = ? limit 1";
            // page.count is matched against c_page_id and page.slot against c_orientation, the
            // same columns they are written to in the insert below. A page saved twice with equal
            // count, slot and source therefore replaces the earlier one.
            String[] strs = {String.valueOf(page.count), String.valueOf(page.slot), String.valueOf(source.ordinal())};
            Cursor c = pageTable.database.rawQuery(sql, strs);
            long existPageRowIndex = -1;
            BannerList existPage = null;
            if (c.moveToFirst()) {
                existPageRowIndex = c.getLong(0);
            }

            if (!c.isClosed()) {
                c.close();
            }

            // The row id found above is read again as a full page so its banner links can be
            // looked up.
            if (existPageRowIndex != -1)
            {
                Cursor c2 = pageTable.database.query("page", new String[] {"_id", "c_orientation", "c_banner_type", "c_layout_type", "c_page_id", "c_page_name", "c_layout_format", "c_location"}, "_id = ?", new String[] { String.valueOf(existPageRowIndex) }, null, null, null, "1");
                if (c2.moveToFirst()) {
                    existPage = PageTable.readPage(c2);
                }

                if (!c2.isClosed()) {
                    c2.close();
                }
            }

            if (existPage != null)
            {
                // delete all the associated banners
                List<Banner> banners = pageBannerStatements.findBannersForPage(existPage.getId());

                // For each linked banner, the link row is removed before the banner row; ids of 0
                // or below are skipped.
                for (Banner banner : banners)
                {
                    PageBannerKey existKey = new PageBannerKey(existPage.getId(), banner.getId());
                    if (existKey.pageId > 0L && existKey.bannerId > 0L) {
                        pageBannerStatements.database.delete("page_banner", "page_id = ? and banner_id = ?", new String[] { String.valueOf(existKey.pageId), String.valueOf(existKey.bannerId) });
                    }
                    if (banner.getId() > 0L) {
                        bannerStatements.database.delete("banner", "_id = ?", new String[] { String.valueOf(banner.getId()) });
                    }
                }

                // The old page row is deleted last, after every row that refers to it.
                if (existPage.getId() > 0L) {
                    pageTable.database.delete("page", "_id = ?", new String[] { String.valueOf(existPage.getId()) });
                }
            }

            // Binding follows the page insert's column order: slot to c_orientation, title to
            // c_banner_type, url to c_layout_type, count to c_page_id, version to c_page_name,
            // order to c_layout_format, and the source ordinal to c_location.
            pageTable.insertStatement.clearBindings();
            pageTable.insertStatement.bindLong(1, page.slot);
            pageTable.insertStatement.bindString(2, page.title);
            pageTable.insertStatement.bindString(3, page.url);
            pageTable.insertStatement.bindLong(4, page.count);
            pageTable.insertStatement.bindString(5, page.version);
            pageTable.insertStatement.bindLong(6, page.order);
            pageTable.insertStatement.bindLong(7, page.source.ordinal());
            // The returned row id becomes the page_id for every link inserted below.
            pageRowIndex = pageTable.insertStatement.executeInsert();

            if (page.banners.size() > 0)
            {
                // cache all the associated banner, and their relationship to the page
                for (Banner banner : page.banners)
                {
                    // Bindings are cleared so that no value from the previous banner carries over.
                    bannerStatements.insertStatement.clearBindings();
                    bannerStatements.insertStatement.bindString(1, banner.type);
                    bannerStatements.insertStatement.bindLong(2, banner.bannerId);
                    bannerStatements.insertStatement.bindString(3, banner.filePath);
                    bannerStatements.insertStatement.bindString(4, banner.targetLink);
                    bannerStatements.insertStatement.bindString(5, banner.packageName);
                    bannerStatements.insertStatement.bindLong(6, banner.order);
                    bannerStatements.insertStatement.bindLong(7, banner.location.ordinal());
                    bannerStatements.insertStatement.bindString(8, banner.localPath);
                    bannerStatements.insertStatement.bindLong(9, banner.localExists);
                    bannerStatements.insertStatement.bindLong(10, banner.leftSide);
                    bannerStatements.insertStatement.bindString(11, banner.label);
                    long bannerRowIndex = bannerStatements.insertStatement.executeInsert();
                    // Links the new page row to the new banner row by their rowids.
                    PageBannerKey pageBannerKey = new PageBannerKey(pageRowIndex, bannerRowIndex);
                    // A link is inserted only when the pair is not already present, which keeps
                    // page_banner's composite primary key from being violated.
                    Cursor keyCursor = pageBannerStatements.database.query("page_banner", new String[] {"page_id", "banner_id"}, "page_id = ? and banner_id = ?", new String[] { String.valueOf(pageBannerKey.pageId), String.valueOf(pageBannerKey.bannerId) }, null, null, null, "1");
                    boolean exists = keyCursor.moveToFirst();
                    if (!keyCursor.isClosed()) {
                        keyCursor.close();
                    }
                    if (!exists) {
                        pageBannerStatements.insertStatement.clearBindings();
                        pageBannerStatements.insertStatement.bindLong(1, pageBannerKey.pageId);
                        pageBannerStatements.insertStatement.bindLong(2, pageBannerKey.bannerId);
                        pageBannerStatements.insertStatement.executeInsert();
                    }
                }
            }

            // commit the page banner to database
            database.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            // Returning here still runs the finally block; because setTransactionSuccessful was
            // never reached, endTransaction rolls back every delete and insert.
            Log.e("BannerSystem", "Error saving page (transaction rolled back)", e);
            return 0L;
        }
        finally
        {
            // Ends the transaction on every path, and commits only if it was marked successful.
            database.endTransaction();
        }

        return pageRowIndex;
    }
}
