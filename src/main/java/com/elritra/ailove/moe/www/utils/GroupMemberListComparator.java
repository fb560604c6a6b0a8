/*
 * Orders group members by role rank, then by lowercase pinyin name, for member lists.
 */
package com.elritra.ailove.moe.www.utils;

import com.elritra.ailove.db.model.MGroupMember;

import java.util.Comparator;

/**
 * 群主 (grade 1) 在前, 然后管理员 (2), 然后成员 (0); 同级按名字拼音
 */
public class GroupMemberListComparator implements Comparator<MGroupMember> {

    @Override
    public int compare(MGroupMember o1, MGroupMember o2) {
        int r = rank(o1.getGrade()) - rank(o2.getGrade());
        if (r != 0) {
            return r;
        }
        return latin(o1).compareTo(latin(o2));
    }

    /**
     * Maps grade to sort position: grade 1 gives 0, 2 gives 1, 0 gives 2, so grades 0, 1, 2 sort
     * as 1, 2, 0; any other grade gives 3 and goes last.
     */
    private static int rank(int grade) {
        switch (grade) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 0:
                return 2;
            default:
                return 3;
        }
    }

    private static String latin(MGroupMember member) {
        // A null pinyin name compares as "", so it sorts before every named member of the same
        // rank.
        return member.getNameInLatin() == null ? "" : member.getNameInLatin();
    }
}
