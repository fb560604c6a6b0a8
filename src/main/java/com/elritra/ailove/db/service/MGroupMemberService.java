/*
 * Keeps group-member records for each group id and tells the UI when they change. Each write goes
 * to a MoeMGroupMemberDao. When asked to, it then posts an empty value on a LiveDataBus channel
 * whose key is the member-update key followed by the current room id. Reads pass through to the
 * DAO. The two list methods put together the owner first, then admins, then ordinary members. The
 * write methods are synchronized on the instance and the reads are not.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.db.dao.MoeMGroupMemberDao;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.dao.MoeRoomDao;

import java.util.ArrayList;
import java.util.List;

public class MGroupMemberService {

    /**
     * Created eagerly when the class loads. The constructor is public, so other instances with
     * their own DAO can still be made.
     */
    private static MGroupMemberService service = new MGroupMemberService();

    public static MGroupMemberService getInstance() { return service; }

    private MoeMGroupMemberDao mGroupMemberDao;

    public MGroupMemberService() {
        this.mGroupMemberDao = new MoeMGroupMemberDao();
    }

    /**
     * Looks up any stored row with the same group id and member id and copies its id onto the new
     * record first. The DAO save then gets the existing id rather than none.
     */
    public synchronized void save(MGroupMember groupMember, boolean isUpdate) {
        MGroupMember m = find(groupMember.getGid(), groupMember.getMid());
        if (m != null) {
            groupMember.setId(m.getId());
        }
        mGroupMemberDao.save(groupMember);
        postUI(isUpdate);
    }

    public MGroupMember find(String gid, String mid) {
        return mGroupMemberDao.find(gid,mid);
    }

    public MGroupMember find(String id) {
        return mGroupMemberDao.find(id);
    }

    /**
     * Removes the listed member ids from group gid, then notifies the UI only if isUpdate is true.
     */
    public synchronized void delete(String gid, boolean isUpdate,List<String> mids) {
        mGroupMemberDao.delete(gid,mids);
        postUI(isUpdate);
    }
    public synchronized void deleteAll(String gid, boolean isUpdate) {
        mGroupMemberDao.deleteAll(gid);
        postUI(isUpdate);
    }

    /**
     * 查询群主、管理员和所有成员
     */
    public List<MGroupMember> findAll(String gid) {
        List<MGroupMember> list = new ArrayList<>();
        MGroupMember owner = findOwner(gid);
        if (owner != null) list.add(owner);
        list.addAll(findAdminList(gid,100000));
        list.addAll(findMemberList(gid,100000));
        return list;
    }

    /**
     * 查询群主、管理员、成员
     * 群详情展示样式
     */
    public List<MGroupMember> showListForDetail(String gid, int showCount) {
        List<MGroupMember> result = new ArrayList<>();
        //首先确定固定的排序
        MGroupMember owner = findOwner(gid);
        if (owner != null) result.add(owner);
        List<MGroupMember> adminList = findAdminList(gid,showCount-1);
        result.addAll(adminList);
        int count = showCount - 1 - adminList.size();
        // If the admins have already used every slot, there is no members query.
        if (count<=0){
            return result;
        }
        result.addAll(findMemberList(gid,count));
        return result;
    }



    public MGroupMember findOwner(String gid) {
        return mGroupMemberDao.findOwner(gid);
    }


    public List<MGroupMember> findAdminList(String gid, int limit) {
        return mGroupMemberDao.findAdminList(gid,limit);
    }

    public List<MGroupMember> findMemberList(String gid,int limit) {
        return mGroupMemberDao.findMemberList(gid,limit);
    }

    public List<MGroupMember> findLikeNameWord(String gid, String name) {
        return mGroupMemberDao.findLikeNameWord(gid,name);
    }

    /**
     * Always notifies the UI, unlike the other writes, which take an isUpdate flag.
     */
    public synchronized void saveAll(String groupId, List<MGroupMember> memberList) {
        mGroupMemberDao.saveAll(groupId,memberList);
        postUI(true);
    }

    /**
     * The channel key depends on the room current at posting time, so only observers of that
     * room's key receive the signal.
     */
    public void postUI(boolean isUpdate) {
        if (!isUpdate) return;
        LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name() + MoeRoomDao.getCurrentRoomID()).postValue("");
    }

}
