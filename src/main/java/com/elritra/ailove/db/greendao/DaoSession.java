/*
 * Gives one unit of work over the database: each of the eight DAOs gets its own copy of the
 * master's DaoConfig with an identity scope of the chosen type, and the DAOs are registered by
 * entity class so the base session's generic calls can find them. Callers reach the DAOs through
 * the getters, and clear empties every entity cache at once.
 */
package com.elritra.ailove.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MNewFriend;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the master's configs; each holds this session's identity scope, its
     * entity cache.
     */
    private final DaoConfig mMessageDaoConfig;
    private final DaoConfig mGroupMemberDaoConfig;
    private final DaoConfig mGroupDaoConfig;
    private final DaoConfig mFriendDaoConfig;
    private final DaoConfig mUserDaoConfig;
    private final DaoConfig mRoomDaoConfig;
    private final DaoConfig mExpDaoConfig;
    private final DaoConfig mNewFriendDaoConfig;

    private final MMessageDao mMessageDao;
    private final MGroupMemberDao mGroupMemberDao;
    private final MGroupDao mGroupDao;
    private final MFriendDao mFriendDao;
    private final MUserDao mUserDao;
    private final MRoomDao mRoomDao;
    private final MExpDao mExpDao;
    private final MNewFriendDao mNewFriendDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning makes the identity scope belong to this session, so two sessions do not share
        // cached entities; get returns null, and this line throws, if DaoMaster did not register
        // the DAO class.
        mMessageDaoConfig = daoConfigMap.get(MMessageDao.class).clone();
        // With IdentityScopeType.None no cache is made; with Session, loads of the same key return
        // the same object until clear is called.
        mMessageDaoConfig.initIdentityScope(type);

        mGroupMemberDaoConfig = daoConfigMap.get(MGroupMemberDao.class).clone();
        mGroupMemberDaoConfig.initIdentityScope(type);

        mGroupDaoConfig = daoConfigMap.get(MGroupDao.class).clone();
        mGroupDaoConfig.initIdentityScope(type);

        mFriendDaoConfig = daoConfigMap.get(MFriendDao.class).clone();
        mFriendDaoConfig.initIdentityScope(type);

        mUserDaoConfig = daoConfigMap.get(MUserDao.class).clone();
        mUserDaoConfig.initIdentityScope(type);

        mRoomDaoConfig = daoConfigMap.get(MRoomDao.class).clone();
        mRoomDaoConfig.initIdentityScope(type);

        mExpDaoConfig = daoConfigMap.get(MExpDao.class).clone();
        mExpDaoConfig.initIdentityScope(type);

        mNewFriendDaoConfig = daoConfigMap.get(MNewFriendDao.class).clone();
        mNewFriendDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs are scoped, because each DAO keeps the config it
        // is given.
        mMessageDao = new MMessageDao(mMessageDaoConfig, this);
        mGroupMemberDao = new MGroupMemberDao(mGroupMemberDaoConfig, this);
        mGroupDao = new MGroupDao(mGroupDaoConfig, this);
        mFriendDao = new MFriendDao(mFriendDaoConfig, this);
        mUserDao = new MUserDao(mUserDaoConfig, this);
        mRoomDao = new MRoomDao(mRoomDaoConfig, this);
        mExpDao = new MExpDao(mExpDaoConfig, this);
        mNewFriendDao = new MNewFriendDao(mNewFriendDaoConfig, this);

        // Maps each entity class to its DAO so AbstractDaoSession methods such as insert(entity)
        // can pick the DAO from the object's class.
        registerDao(MMessage.class, mMessageDao);
        registerDao(MGroupMember.class, mGroupMemberDao);
        registerDao(MGroup.class, mGroupDao);
        registerDao(MFriend.class, mFriendDao);
        registerDao(MUser.class, mUserDao);
        registerDao(MRoom.class, mRoomDao);
        registerDao(MExp.class, mExpDao);
        registerDao(MNewFriend.class, mNewFriendDao);
    }

    /**
     * After this, loads read fresh objects from the database instead of returning cached ones;
     * entities callers already hold are left as they are.
     */
    public void clear() {
        mMessageDaoConfig.clearIdentityScope();
        mGroupMemberDaoConfig.clearIdentityScope();
        mGroupDaoConfig.clearIdentityScope();
        mFriendDaoConfig.clearIdentityScope();
        mUserDaoConfig.clearIdentityScope();
        mRoomDaoConfig.clearIdentityScope();
        mExpDaoConfig.clearIdentityScope();
        mNewFriendDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same DAO instance on each call; MBaseDao reads this and the group-member DAO
     * once, at construction.
     */
    public MMessageDao getMMessageDao() {
        return mMessageDao;
    }

    public MGroupMemberDao getMGroupMemberDao() {
        return mGroupMemberDao;
    }

    public MGroupDao getMGroupDao() {
        return mGroupDao;
    }

    public MFriendDao getMFriendDao() {
        return mFriendDao;
    }

    public MUserDao getMUserDao() {
        return mUserDao;
    }

    public MRoomDao getMRoomDao() {
        return mRoomDao;
    }

    public MExpDao getMExpDao() {
        return mExpDao;
    }

    public MNewFriendDao getMNewFriendDao() {
        return mNewFriendDao;
    }

}
