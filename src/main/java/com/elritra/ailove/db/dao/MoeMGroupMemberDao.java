/*
 * Reads and writes greenDAO rows of group members through the inherited daoSession and
 * mGroupMemberDao. Every query and delete filters on the login id from UserInfoBean.getId(), so
 * members of several logged-in accounts can share one table without seeing each other. save stamps
 * that id itself, while saveAll stores members as given. Member lists are either sorted by
 * GroupMemberListComparator, or for admins and plain members built by merging names that start
 * with a letter ahead of the others.
 */
package com.elritra.ailove.db.dao;

import android.util.Log;

import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.www.utils.GroupMemberListComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class MoeMGroupMemberDao extends MBaseDao {

    /**
     * 保存群联系人
     *
     * @param member
     */
    public void save(MGroupMember member) {
        // Stamping the login id first keeps this row visible to the login-filtered queries below.
        // greenDAO save inserts when the key is null and updates otherwise.
        member.setLoginUserId(UserInfoBean.getId());
        mGroupMemberDao.save(member);
    }

    /**
     * 保存群联系人
     *
     * @param members
     */
    public void saveAll(String gid ,List<MGroupMember> members) {
        // Runs in one transaction and writes each member as passed. Callers must set LoginUserId
        // on every member beforehand, since every read in this class filters on it.
        mGroupMemberDao.insertOrReplaceInTx(members);
    }

    /**
     * 查询指定群中的某个指定群成员信息
     *
     * @param gid
     * @param mid
     * @return
     */
    public MGroupMember find(String gid, String mid) {
        String userId = UserInfoBean.getId();
        // unique() returns null when nothing matches and throws a DaoException when more than one
        // row does. Each (gid, mid, login) triple must therefore occur at most once.
        return daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Mid.eq(mid),
                        MGroupMemberDao.Properties.LoginUserId.eq(userId))
                .unique();
    }

    public MGroupMember find(String mid) {
        String userId = UserInfoBean.getId();
        // Without a group filter, a member present in several groups of this login matches several
        // rows; the first one is returned.
        return daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Mid.eq(mid),
                        MGroupMemberDao.Properties.LoginUserId.eq(userId))
                .limit(1)
                .unique();
    }

    /**
     * 删除指定群中的群成员
     *
     * @param gid
     * @param mids
     */
    public void delete(String gid, List<String> mids) {
        String userId = UserInfoBean.getId();
        // The rows are deleted in SQL without detaching entities from greenDAO's identity scope.
        // MGroupMember objects loaded earlier in this session stay cached and usable.
        daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Mid.in(mids),
                        MGroupMemberDao.Properties.LoginUserId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除群中所有联系人
     *
     * @param gid
     */
    public void deleteAll(String gid) {
        String userId = UserInfoBean.getId();
        // Removes only this login's copy of the group's members, so other accounts' rows for the
        // same gid are kept.
        daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.LoginUserId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询指定群中所有联系人
     *
     * @param gid
     * @return
     */
    public List<MGroupMember> findAll(String gid) {
        // A fresh list is passed because the two-argument overload appends the gid condition to
        // the list it receives.
        return findAll(gid, new ArrayList<WhereCondition>());
    }

    /**
     * 查询指定群中指定条件的联系人
     *
     * @param gid
     * @param conditions
     * @return
     */
    public List<MGroupMember> findAll(String gid, List<WhereCondition> conditions) {
        String userId = UserInfoBean.getId();
        // This mutates the caller's list, so a list reused across calls gathers one extra Gid
        // condition per call.
        conditions.add(MGroupMemberDao.Properties.Gid.eq(gid));
        WhereCondition[] cs = conditions.toArray(new WhereCondition[conditions.size()]);
        List<MGroupMember> list =
                daoSession.queryBuilder(MGroupMember.class)
                        .where(MGroupMemberDao.Properties.LoginUserId.eq(userId), cs)
                        .list();
        if (list!=null){
            // The list is re-sorted in memory, so GroupMemberListComparator, not database order,
            // decides what callers see.
            Collections.sort(list, new GroupMemberListComparator());
        }
        return list;
    }

    /**
     * 查询指定群中的群主
     *
     * @param gid
     * @return
     */
    public MGroupMember findOwner(String gid) {
        String userId = UserInfoBean.getId();
        // Grade 1 selects the owner. unique() throws if two rows for this group and login both
        // have it.
        return daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(userId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(1))
                .unique();
    }

    /**
     * 查询指定群的群管理员列表
     *
     * @param gid
     * @return
     */
    public List<MGroupMember> findAdminList(String gid, int limitNumber) {
        // Returns admins whose NameInLatin starts with a letter first (SQLite LIKE ignores ASCII
        // case, so A to Z as well), then the rest. Each query is capped at limitNumber on its own,
        // so the merged list is cut back to limitNumber.
        long beginSearchTime = System.currentTimeMillis();
        String userId = UserInfoBean.getId();
        List<MGroupMember> adminList = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(userId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(2))
                .whereOr(
                        MGroupMemberDao.Properties.NameInLatin.like("a%"),
                        MGroupMemberDao.Properties.NameInLatin.like("b%"),
                        MGroupMemberDao.Properties.NameInLatin.like("c%"),
                        MGroupMemberDao.Properties.NameInLatin.like("d%"),
                        MGroupMemberDao.Properties.NameInLatin.like("e%"),
                        MGroupMemberDao.Properties.NameInLatin.like("f%"),
                        MGroupMemberDao.Properties.NameInLatin.like("g%"),
                        MGroupMemberDao.Properties.NameInLatin.like("h%"),
                        MGroupMemberDao.Properties.NameInLatin.like("i%"),
                        MGroupMemberDao.Properties.NameInLatin.like("j%"),
                        MGroupMemberDao.Properties.NameInLatin.like("k%"),
                        MGroupMemberDao.Properties.NameInLatin.like("l%"),
                        MGroupMemberDao.Properties.NameInLatin.like("m%"),
                        MGroupMemberDao.Properties.NameInLatin.like("n%"),
                        MGroupMemberDao.Properties.NameInLatin.like("o%"),
                        MGroupMemberDao.Properties.NameInLatin.like("p%"),
                        MGroupMemberDao.Properties.NameInLatin.like("q%"),
                        MGroupMemberDao.Properties.NameInLatin.like("r%"),
                        MGroupMemberDao.Properties.NameInLatin.like("s%"),
                        MGroupMemberDao.Properties.NameInLatin.like("t%"),
                        MGroupMemberDao.Properties.NameInLatin.like("u%"),
                        MGroupMemberDao.Properties.NameInLatin.like("v%"),
                        MGroupMemberDao.Properties.NameInLatin.like("w%"),
                        MGroupMemberDao.Properties.NameInLatin.like("x%"),
                        MGroupMemberDao.Properties.NameInLatin.like("y%"),
                        MGroupMemberDao.Properties.NameInLatin.like("z%"))
                .limit(limitNumber)
                .orderAsc(MGroupMemberDao.Properties.NameInLatin)
                .list();
        // 添加查询非字母开头的名字----用#名 "#"作为first char
        // 拼接至List
        List<MGroupMember> adminList_non = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(userId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(2))
                .limit(limitNumber)
                .orderAsc(MGroupMemberDao.Properties.NameInLatin)
                .list();
        // Given limitNumber 3, lettered [amy, bob] and all-admins [#x, amy, bob] ('#' sorts before
        // letters), removeAll leaves [#x] and addAll gives [amy, bob, #x]. removeAll matches rows
        // through MGroupMember.equals.
        adminList_non.removeAll(adminList);
        adminList_non.addAll(0, adminList);
        long endSearchTime = System.currentTimeMillis();
        // Logs the time the two queries and the merge took, in milliseconds.
        Log.i("ttttag", endSearchTime - beginSearchTime + "ms");
        // Math.min keeps the cut in range when fewer rows exist. The result is a subList view
        // backed by the merged list.
        return adminList_non.subList(0, Math.min(limitNumber, adminList_non.size()));
    }

    /**
     * 查询指定群的群普通成员列表
     *
     * @param gid
     * @return
     */
    public List<MGroupMember> findMemberList(String gid, int limitNumber) {
        // Same scheme as findAdminList for Grade 0: lettered names first, then the rest, up to
        // limitNumber in total.
        long beginSearchTime = System.currentTimeMillis();
        String userId = UserInfoBean.getId();
        List<MGroupMember> memberList = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(userId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(0))
                .whereOr(
                        MGroupMemberDao.Properties.NameInLatin.like("a%"),
                        MGroupMemberDao.Properties.NameInLatin.like("b%"),
                        MGroupMemberDao.Properties.NameInLatin.like("c%"),
                        MGroupMemberDao.Properties.NameInLatin.like("d%"),
                        MGroupMemberDao.Properties.NameInLatin.like("e%"),
                        MGroupMemberDao.Properties.NameInLatin.like("f%"),
                        MGroupMemberDao.Properties.NameInLatin.like("g%"),
                        MGroupMemberDao.Properties.NameInLatin.like("h%"),
                        MGroupMemberDao.Properties.NameInLatin.like("i%"),
                        MGroupMemberDao.Properties.NameInLatin.like("j%"),
                        MGroupMemberDao.Properties.NameInLatin.like("k%"),
                        MGroupMemberDao.Properties.NameInLatin.like("l%"),
                        MGroupMemberDao.Properties.NameInLatin.like("m%"),
                        MGroupMemberDao.Properties.NameInLatin.like("n%"),
                        MGroupMemberDao.Properties.NameInLatin.like("o%"),
                        MGroupMemberDao.Properties.NameInLatin.like("p%"),
                        MGroupMemberDao.Properties.NameInLatin.like("q%"),
                        MGroupMemberDao.Properties.NameInLatin.like("r%"),
                        MGroupMemberDao.Properties.NameInLatin.like("s%"),
                        MGroupMemberDao.Properties.NameInLatin.like("t%"),
                        MGroupMemberDao.Properties.NameInLatin.like("u%"),
                        MGroupMemberDao.Properties.NameInLatin.like("v%"),
                        MGroupMemberDao.Properties.NameInLatin.like("w%"),
                        MGroupMemberDao.Properties.NameInLatin.like("x%"),
                        MGroupMemberDao.Properties.NameInLatin.like("y%"),
                        MGroupMemberDao.Properties.NameInLatin.like("z%"))
                .limit(limitNumber)
                .orderAsc(MGroupMemberDao.Properties.NameInLatin)
                .list();
        // 添加查询非字母开头的名字----用#名 "#"作为first char
        // 拼接至List
        List<MGroupMember> memberList_non = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(userId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(0))
                .limit(limitNumber)
                .orderAsc(MGroupMemberDao.Properties.NameInLatin)
                .list();
        // As in findAdminList, lettered names are moved to the front and duplicates are dropped
        // through MGroupMember.equals.
        memberList_non.removeAll(memberList);
        memberList_non.addAll(0, memberList);
        long endSearchTime = System.currentTimeMillis();
        Log.i("ttttag", endSearchTime - beginSearchTime + "ms");
        return memberList_non.subList(0, Math.min(limitNumber, memberList_non.size()));
    }

    /**
     * 查询指定群中名字包含指定关键字的成员
     *
     * @param name
     * @return
     */
    public List<MGroupMember> findLikeNameWord(String gid, String name) {
        // name is put into the LIKE pattern as it is, so '%' or '_' in it act as wildcards. An
        // empty name matches every member of the group.
        List<MGroupMember> members = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Name.like("%" + name + "%"),
                        MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .orderDesc(MGroupMemberDao.Properties.Grade).list();
        if (members!=null){
            // Collections.sort is stable, so GroupMemberListComparator gives the final order.
            // Members it ranks equal keep the Grade-descending order from the query.
            Collections.sort(members, new GroupMemberListComparator());
        }
        return members;
    }
}
