/*
 * Maps MGroup entities to rows of table MGROUP and back for greenDAO. createTable and dropTable
 * issue the DDL, bindValues writes the nine fields into an insert or update statement by position,
 * readEntity and readKey rebuild entities from cursor columns starting at an offset, and
 * updateKeyAfterInsert writes the generated row id back into the entity. The two booleans are
 * stored as 1 or 0, and grade, unlike totalCount, is a nullable Integer, so it may be NULL in the
 * table.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MGroup;

/**
 * DAO for table "MGROUP", in the form greenDAO generates (written by hand: no greenDAO
 * Gradle plugin runs in this build).
 */
public class MGroupDao extends AbstractDao<MGroup, Long> {

    public static final String TABLENAME = "MGROUP";

    /**
     * Properties of entity MGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position in this list fixes the column order in createTable, the bind index (ordinal
         * plus one) and the read offset (offset plus ordinal): Grade, ordinal 6, binds at 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Announcement = new Property(3, String.class, "announcement", false, "ANNOUNCEMENT");
        public final static Property MakeTop = new Property(4, boolean.class, "makeTop", false, "MAKE_TOP");
        public final static Property TotalCount = new Property(5, int.class, "totalCount", false, "TOTAL_COUNT");
        /**
         * Boxed Integer, so a missing grade is kept as NULL rather than 0.
         */
        public final static Property Grade = new Property(6, Integer.class, "grade", false, "GRADE");
        public final static Property BannedAddFriend = new Property(7, boolean.class, "bannedAddFriend", false, "BANNED_ADD_FRIEND");
        public final static Property LoginUserId = new Property(8, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MGroupDao(DaoConfig config) {
        super(config);
    }

    public MGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL marks exactly the primitive fields makeTop, totalCount and bannedAddFriend;
        // GRADE has no such constraint because grade can be null.
        db.execSQL("CREATE TABLE " + constraint + "\"MGROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"NAME\" TEXT," + // 2: name
                "\"ANNOUNCEMENT\" TEXT," + // 3: announcement
                "\"MAKE_TOP\" INTEGER NOT NULL," + // 4: makeTop
                "\"TOTAL_COUNT\" INTEGER NOT NULL," + // 5: totalCount
                "\"GRADE\" INTEGER," + // 6: grade
                "\"BANNED_ADD_FRIEND\" INTEGER NOT NULL," + // 7: bannedAddFriend
                "\"LOGIN_USER_ID\" TEXT);"); // 8: loginUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MGROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MGroup entity) {
        // Since null fields are skipped below, clearing stops a reused statement from carrying the
        // previous group's value into those slots.
        stmt.clearBindings();

        // An unbound id goes in as NULL and SQLite assigns the AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(4, announcement);
        }

        // Example: makeTop true binds 1 in slot 5.
        stmt.bindLong(5, entity.getMakeTop() ? 1L: 0L);

        stmt.bindLong(6, entity.getTotalCount());

        // Unboxing happens only after the null check, so a null grade leaves slot 7 NULL instead
        // of throwing.
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(7, grade);
        }

        stmt.bindLong(8, entity.getBannedAddFriend() ? 1L: 0L);

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MGroup entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(4, announcement);
        }

        stmt.bindLong(5, entity.getMakeTop() ? 1L: 0L);

        stmt.bindLong(6, entity.getTotalCount());

        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(7, grade);
        }

        stmt.bindLong(8, entity.getBannedAddFriend() ? 1L: 0L);

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column is read, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MGroup readEntity(Cursor cursor, int offset) {
        // Example: at offset 0 a row (4, "g1", "n", NULL, 1, 30, NULL, 0, "u1") yields makeTop
        // true, totalCount 30, grade null and bannedAddFriend false.
        MGroup entity = new MGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // announcement
            cursor.getShort(offset + 4) != 0, // makeTop
            cursor.getInt(offset + 5), // totalCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // grade
            cursor.getShort(offset + 7) != 0, // bannedAddFriend
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // loginUserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnnouncement(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any nonzero value in MAKE_TOP or BANNED_ADD_FRIEND reads as true.
        entity.setMakeTop(cursor.getShort(offset + 4) != 0);
        entity.setTotalCount(cursor.getInt(offset + 5));
        // Checks isNull first, since getInt alone could not report a NULL grade as null.
        entity.setGrade(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBannedAddFriend(cursor.getShort(offset + 7) != 0);
        entity.setLoginUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(MGroup entity, long rowId) {
        // Writes the row id SQLite chose back into the object so later updates and deletes by key
        // find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MGroup entity) {
        // Throws NullPointerException on a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
