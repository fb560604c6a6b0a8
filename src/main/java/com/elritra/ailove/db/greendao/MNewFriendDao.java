/*
 * Maps MNewFriend objects to rows of the MNEW_FRIEND table for greenDAO's AbstractDao: one Long
 * key column "_id" followed by five text columns. bindValues writes the fields to parameters 1 to
 * 6, and readEntity reads them back from six consecutive cursor columns beginning at an offset.
 * Both of them, along with Properties and createTable, must share one column order.
 * updateKeyAfterInsert copies the id SQLite assigns on insert back into the entity.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MNewFriend;

/**
 * DAO for table "MNEW_FRIEND", in the form greenDAO generates (written by hand: no greenDAO
 * Gradle plugin runs in this build).
 */
public class MNewFriendDao extends AbstractDao<MNewFriend, Long> {

    public static final String TABLENAME = "MNEW_FRIEND";

    /**
     * Properties of entity MNewFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal passed first is the column position: bindValues uses ordinal plus one as the
         * parameter index, and readEntity uses offset plus ordinal. Only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromId = new Property(1, String.class, "fromId", false, "FROM_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property LoginUserId = new Property(4, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property Msg = new Property(5, String.class, "msg", false, "MSG");
    }


    public MNewFriendDao(DaoConfig config) {
        super(config);
    }

    public MNewFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " is added only when ifNotExists is true; otherwise, creating a table
        // that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, every column is TEXT with no NOT NULL rule, so each may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MNEW_FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_ID\" TEXT," + // 1: fromId
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"LOGIN_USER_ID\" TEXT," + // 4: loginUserId
                "\"MSG\" TEXT);"); // 5: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MNEW_FRIEND\"";
        db.execSQL(sql);
    }

    /**
     * Binds the six fields to parameters 1 to 6. Every field is an object, so each null one is
     * skipped and stays NULL after clearBindings; a null id leaves the AUTOINCREMENT key to SQLite
     * on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MNewFriend entity) {
        // Reset first because a statement may be bound again; otherwise a skipped null field would
        // keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(5, loginUserId);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(6, msg);
        }
    }

    /**
     * The Android SQLiteStatement version of the binding above, with the same indexes and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MNewFriend entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(5, loginUserId);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(6, msg);
        }
    }

    /**
     * The key is the column at offset; a NULL value reads as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an entity from columns offset through offset plus 5. Every column goes through
     * isNull, so NULL becomes null. Example: with offset 0, msg comes from column 5.
     */
    @Override
    public MNewFriend readEntity(Cursor cursor, int offset) {
        MNewFriend entity = new MNewFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // loginUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // msg
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place, reading the same column positions.
     */
    @Override
    public void readEntity(Cursor cursor, MNewFriend entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoginUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /**
     * Stores the new row's id as the entity's key and returns it.
     */
    @Override
    protected final Long updateKeyAfterInsert(MNewFriend entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity or for an entity without an id.
     */
    @Override
    public Long getKey(MNewFriend entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; returns false until an id is set.
     */
    @Override
    public boolean hasKey(MNewFriend entity) {
        return entity.getId() != null;
    }

    /**
     * Allows entities of this table to be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
