/*
 * Maps MGroupMember entities to rows of table MGROUP_MEMBER and back for greenDAO. createTable and
 * dropTable issue the DDL; bindValues writes the nine fields into an insert or update statement by
 * position; readEntity and readKey rebuild members from cursor columns starting at an offset;
 * updateKeyAfterInsert puts the new row id into the entity. MBaseDao keeps an instance of this DAO
 * for its subclasses, and here grade and mute are primitive ints stored in NOT NULL columns.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MGroupMember;

/**
 * DAO for table "MGROUP_MEMBER", in the form greenDAO generates (written by hand: no greenDAO
 * Gradle plugin runs in this build).
 */
public class MGroupMemberDao extends AbstractDao<MGroupMember, Long> {

    public static final String TABLENAME = "MGROUP_MEMBER";

    /**
     * Properties of entity MGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n sets column n in createTable, bind index n plus one and read column offset
         * plus n; Mute, ordinal 7, binds at 8 and reads at offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property NameInLatin = new Property(4, String.class, "nameInLatin", false, "NAME_IN_LATIN");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        /**
         * Primitive int here, unlike the nullable grade in MGroupDao, so a member's grade is never
         * NULL in this table.
         */
        public final static Property Grade = new Property(6, int.class, "grade", false, "GRADE");
        public final static Property Mute = new Property(7, int.class, "mute", false, "MUTE");
        public final static Property LoginUserId = new Property(8, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MGroupMemberDao(DaoConfig config) {
        super(config);
    }

    public MGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GID and MID are plain TEXT with no uniqueness rule, so the table itself allows the same
        // member twice in a group.
        db.execSQL("CREATE TABLE " + constraint + "\"MGROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"MID\" TEXT," + // 2: mid
                "\"NAME\" TEXT," + // 3: name
                "\"NAME_IN_LATIN\" TEXT," + // 4: nameInLatin
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"GRADE\" INTEGER NOT NULL," + // 6: grade
                "\"MUTE\" INTEGER NOT NULL," + // 7: mute
                "\"LOGIN_USER_ID\" TEXT);"); // 8: loginUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MGROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MGroupMember entity) {
        // Text fields that are null are skipped below, so clearing first keeps a reused statement
        // from writing the previous member's value into them.
        stmt.clearBindings();

        // Left unbound, the id goes in as NULL and SQLite picks the AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String nameInLatin = entity.getNameInLatin();
        if (nameInLatin != null) {
            stmt.bindString(5, nameInLatin);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        // Both ints are bound unconditionally as longs; for example mute 1 binds 1 at slot 8.
        stmt.bindLong(7, entity.getGrade());

        stmt.bindLong(8, entity.getMute());

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MGroupMember entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String nameInLatin = entity.getNameInLatin();
        if (nameInLatin != null) {
            stmt.bindString(5, nameInLatin);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        stmt.bindLong(7, entity.getGrade());

        stmt.bindLong(8, entity.getMute());

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at the offset, null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MGroupMember readEntity(Cursor cursor, int offset) {
        // Example: at offset 0 a row (8, "g1", "m2", "n", NULL, NULL, 1, 0, "u1") yields id 8,
        // nameInLatin and avatar null, grade 1 and mute 0.
        MGroupMember entity = new MGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nameInLatin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.getInt(offset + 6), // grade
            cursor.getInt(offset + 7), // mute
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // loginUserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MGroupMember entity, int offset) {
        // Updates an existing object in place with the same column mapping as the constructor
        // form, for refreshing a cached member.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameInLatin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No null check here: these columns are NOT NULL, so getInt always has a stored value to
        // read.
        entity.setGrade(cursor.getInt(offset + 6));
        entity.setMute(cursor.getInt(offset + 7));
        entity.setLoginUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(MGroupMember entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes by key
        // reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MGroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MGroupMember entity) {
        // Throws NullPointerException on a null entity, where getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
