/*
 * Maps MFriend entities to rows of table MFRIEND and back for greenDAO. createTable and dropTable
 * issue the DDL; bindValues writes the seven fields into a statement by position, with isFriend
 * stored as 1 or 0; readEntity and readKey rebuild entities from a cursor starting at a column
 * offset; and updateKeyAfterInsert copies the new row id back into the entity. The column order
 * fixed by Properties must agree across the table SQL, the bind indexes and the read offsets.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MFriend;

/**
 * DAO for table "MFRIEND", in the form greenDAO generates (written by hand: no greenDAO
 * Gradle plugin runs in this build).
 */
public class MFriendDao extends AbstractDao<MFriend, Long> {

    public static final String TABLENAME = "MFRIEND";

    /**
     * Properties of entity MFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is column n in createTable, bind index n plus one and cursor column offset
         * plus n; Alias, ordinal 4, binds at 5 and reads at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Alias = new Property(4, String.class, "alias", false, "ALIAS");
        /**
         * Declared boolean but kept in an INTEGER column; the conversion happens in bindValues and
         * readEntity.
         */
        public final static Property IsFriend = new Property(5, boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property LoginUserId = new Property(6, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MFriendDao(DaoConfig config) {
        super(config);
    }

    public MFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only IS_FRIEND is NOT NULL, since isFriend is a primitive; uid, nickname, avatar, alias
        // and loginUserId may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MFRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"ALIAS\" TEXT," + // 4: alias
                "\"IS_FRIEND\" INTEGER NOT NULL," + // 5: isFriend
                "\"LOGIN_USER_ID\" TEXT);"); // 6: loginUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MFRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MFriend entity) {
        // Needed because null text fields are skipped below; without clearing, a reused statement
        // would write the previous friend's value into that column.
        stmt.clearBindings();

        // Leaving slot 1 unbound when id is null inserts NULL, so SQLite assigns an AUTOINCREMENT
        // id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(5, alias);
        }

        // Example: isFriend true binds 1, false binds 0.
        stmt.bindLong(6, entity.getIsFriend() ? 1L: 0L);

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(7, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MFriend entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(5, alias);
        }

        stmt.bindLong(6, entity.getIsFriend() ? 1L: 0L);

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(7, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the offset, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MFriend readEntity(Cursor cursor, int offset) {
        // Example: at offset 0 a row (3, "u9", "n1", NULL, NULL, 1, "u1") gives id 3, avatar and
        // alias null and isFriend true.
        MFriend entity = new MFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // alias
            cursor.getShort(offset + 5) != 0, // isFriend
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // loginUserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MFriend entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlias(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value reads as true, so a stored 2 would also load as a friend.
        entity.setIsFriend(cursor.getShort(offset + 5) != 0);
        entity.setLoginUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(MFriend entity, long rowId) {
        // Keeps the object in step with its row so later updates or deletes by key reach it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MFriend entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MFriend entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
