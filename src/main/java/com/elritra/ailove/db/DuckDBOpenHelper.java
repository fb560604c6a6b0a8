/*
 * Opens the app database at version DaoMaster.SCHEMA_VERSION; when that version rises, every table
 * is dropped and recreated, so all stored rows are discarded.
 */
package com.elritra.ailove.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elritra.ailove.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库: 首次打开时建表 (DaoMaster.OpenHelper.onCreate); 版本升级时删表重建.
 */
public class DuckDBOpenHelper extends DaoMaster.OpenHelper {

    public DuckDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing on a table that the old schema lacked.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
