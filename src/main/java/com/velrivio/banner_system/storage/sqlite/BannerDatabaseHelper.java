/*
 * Creates and upgrades the SQLite database "banners.db", which holds the banner, page and
 * page_banner tables; each table's DDL comes from its schema class. On any version change every
 * table is dropped and recreated, so all cached rows are discarded.
 */
package com.velrivio.banner_system.storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BannerDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    BannerDatabaseHelper(Context context)
    {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade.
        super(context, "banners.db", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        BannerSchema.createBannerTable(db);
        PageSchema.createPageTable(db);
        PageBannerSchema.createPageBannerTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The join table is dropped first because its foreign keys point at page and banner.
        db.execSQL("DROP TABLE IF EXISTS " + PageBannerSchema.TABLE_NAME);
        PageBannerSchema.createPageBannerTable(db);

        db.execSQL("DROP TABLE IF EXISTS " + PageSchema.TABLE_NAME);
        PageSchema.createPageTable(db);

        db.execSQL("DROP TABLE IF EXISTS " + BannerSchema.TABLE_NAME);
        BannerSchema.createBannerTable(db);
    }
}
