/*
 * Holds the schema version and the list of the eight entity DAOs, and builds sessions over one
 * database. Constructing a DaoMaster registers each DAO class, which gives the base class one
 * DaoConfig per DAO in daoConfigMap; newSession hands that map to a DaoSession, which copies the
 * configs. createAllTables and dropAllTables run each DAO's table SQL in a fixed order, and
 * OpenHelper calls createAllTables when the database is first created.
 */
package com.elritra.ailove.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs. In the form greenDAO generates (written by hand: no
 * greenDAO Gradle plugin runs in this build).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes Android call onUpgrade,
     * which in DuckDBOpenHelper drops and recreates every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new entity needs a createTable line here, a dropTable line below and a
        // registerDaoClass call in the constructor, or its table or DAO will be missing.
        MMessageDao.createTable(db, ifNotExists);
        MGroupMemberDao.createTable(db, ifNotExists);
        MGroupDao.createTable(db, ifNotExists);
        MFriendDao.createTable(db, ifNotExists);
        MUserDao.createTable(db, ifNotExists);
        MRoomDao.createTable(db, ifNotExists);
        MExpDao.createTable(db, ifNotExists);
        MNewFriendDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MMessageDao.dropTable(db, ifExists);
        MGroupMemberDao.dropTable(db, ifExists);
        MGroupDao.dropTable(db, ifExists);
        MFriendDao.dropTable(db, ifExists);
        MUserDao.dropTable(db, ifExists);
        MRoomDao.dropTable(db, ifExists);
        MExpDao.dropTable(db, ifExists);
        MNewFriendDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MMessageDao.class);
        registerDaoClass(MGroupMemberDao.class);
        registerDaoClass(MGroupDao.class);
        registerDaoClass(MFriendDao.class);
        registerDaoClass(MUserDao.class);
        registerDaoClass(MRoomDao.class);
        registerDaoClass(MExpDao.class);
        registerDaoClass(MNewFriendDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope: within this session, loading the same key returns the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so plain CREATE TABLE is used; this runs only for a database that has
            // no tables yet.
            createAllTables(db, false);
        }
    }

}
