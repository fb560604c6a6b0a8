/*
 * Maps MMessage objects to rows of the MMESSAGE table and back for greenDAO's AbstractDao, which
 * calls these hooks during inserts, updates and queries. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity's fields into statement parameters 1 to 13,
 * and the two readEntity methods read them back from consecutive cursor columns starting at an
 * offset. Column order must stay the same across Properties, createTable, bindValues and
 * readEntity, because each of them addresses columns by position. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity, so getKey and hasKey can then find the
 * row.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MMessage;

/**
 * DAO for table "MMESSAGE", in the form greenDAO generates (written by hand: no greenDAO
 * Gradle plugin runs in this build).
 */
public class MMessageDao extends AbstractDao<MMessage, Long> {

    /**
     * Table name as it appears, quoted, in the SQL below.
     */
    public static final String TABLENAME = "MMESSAGE";

    /**
     * Properties of entity MMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records an ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in createTable and its distance from
         * offset in readEntity. Only Id is marked as the key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property FromId = new Property(2, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(3, String.class, "toId", false, "TO_ID");
        public final static Property IndexKey = new Property(4, String.class, "indexKey", false, "INDEX_KEY");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        /**
         * MsgType, Type, State and Time use primitive types, matching their NOT NULL columns; the
         * String columns may hold NULL.
         */
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        public final static Property LoginUserId = new Property(10, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property MextFromName = new Property(11, String.class, "mextFromName", false, "MEXT_FROM_NAME");
        public final static Property MextFromAvatar = new Property(12, String.class, "mextFromAvatar", false, "MEXT_FROM_AVATAR");
    }


    /**
     * Builds the DAO from a config alone, without a session.
     */
    public MMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO as part of a DaoSession, which supplies the config.
     */
    public MMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MMESSAGE", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with no bound id lets SQLite
        // choose the key. The four NOT NULL columns are always bound by bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"MMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"FROM_ID\" TEXT," + // 2: fromId
                "\"TO_ID\" TEXT," + // 3: toId
                "\"INDEX_KEY\" TEXT," + // 4: indexKey
                "\"CONTENT\" TEXT," + // 5: content
                "\"MSG_TYPE\" INTEGER NOT NULL," + // 6: msgType
                "\"TYPE\" INTEGER NOT NULL," + // 7: type
                "\"STATE\" INTEGER NOT NULL," + // 8: state
                "\"TIME\" INTEGER NOT NULL," + // 9: time
                "\"LOGIN_USER_ID\" TEXT," + // 10: loginUserId
                "\"MEXT_FROM_NAME\" TEXT," + // 11: mextFromName
                "\"MEXT_FROM_AVATAR\" TEXT);"); // 12: mextFromAvatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MMESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's 13 fields to one-based parameters 1 to 13 in column order. Null object
     * fields are left unbound and stay NULL after clearBindings, so a null id lets SQLite assign a
     * new key on insert. Example: a message with a null id and content "hi" binds nothing at 1 and
     * "hi" at 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MMessage entity) {
        // Clears values from an earlier bind, since the same statement can be bound again; without
        // this, a null field would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(4, toId);
        }

        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(5, indexKey);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        // Primitive fields are bound every time; bindLong widens the int values to long.
        stmt.bindLong(7, entity.getMsgType());

        stmt.bindLong(8, entity.getType());

        stmt.bindLong(9, entity.getState());

        stmt.bindLong(10, entity.getTime());

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(11, loginUserId);
        }

        String mextFromName = entity.getMextFromName();
        if (mextFromName != null) {
            stmt.bindString(12, mextFromName);
        }

        String mextFromAvatar = entity.getMextFromAvatar();
        if (mextFromAvatar != null) {
            stmt.bindString(13, mextFromAvatar);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement; both
     * overloads must keep identical indexes and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(4, toId);
        }

        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(5, indexKey);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        stmt.bindLong(7, entity.getMsgType());

        stmt.bindLong(8, entity.getType());

        stmt.bindLong(9, entity.getState());

        stmt.bindLong(10, entity.getTime());

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(11, loginUserId);
        }

        String mextFromName = entity.getMextFromName();
        if (mextFromName != null) {
            stmt.bindString(12, mextFromName);
        }

        String mextFromAvatar = entity.getMextFromAvatar();
        if (mextFromAvatar != null) {
            stmt.bindString(13, mextFromAvatar);
        }
    }

    /**
     * Reads the primary key from the first of the entity's columns and returns null when that
     * column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new MMessage from 13 consecutive cursor columns starting at offset, so with offset
     * 0 the id is column 0 and mextFromAvatar is column 12. Nullable columns become null through
     * isNull checks, while the NOT NULL int and long columns are read directly. The constructor
     * arguments must follow the column order.
     */
    @Override
    public MMessage readEntity(Cursor cursor, int offset) {
        MMessage entity = new MMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // indexKey
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getInt(offset + 6), // msgType
            cursor.getInt(offset + 7), // type
            cursor.getInt(offset + 8), // state
            cursor.getLong(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // loginUserId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mextFromName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // mextFromAvatar
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the cursor, using the same positions as
     * the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, MMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndexKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setLoginUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMextFromName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMextFromAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /**
     * Writes the row id returned for the insert into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(MMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, set either by updateKeyAfterInsert or by readEntity; the
     * entity must not be null.
     */
    @Override
    public boolean hasKey(MMessage entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows rows of this table to be updated from entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
