package com.garmevex.wowchat.logic.chat_group.store;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.ArrayListObservable;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import im.sdk.core.db.MemberSyncHelper;

/**
 * The local user's groups by gid, filled at sign-in and kept in memory.
 */
public class GroupChatStore {
    private final Map<String, GroupEntity> groups = new ConcurrentHashMap<>();
    private final Map<String, ArrayListObservable<GroupMemberEntity>> memberLists = new ConcurrentHashMap<>();
    /** The application, from the calls that give a context; it opens the members' table. */
    private Context context;

    public GroupEntity getGroup(Context context, String gid) {
        remember(context);
        return gid == null ? null : groups.get(gid);
    }

    public void putGroup(Context context, GroupEntity group) {
        remember(context);
        groups.put(group.getG_id(), group);
    }

    public boolean containsGroup(String gid) {
        return gid != null && groups.containsKey(gid);
    }

    public int size() {
        return groups.size();
    }

    public void setGroups(List<GroupEntity> list) {
        groups.clear();
        for (GroupEntity group : list)
            groups.put(group.getG_id(), group);
    }

    private void remember(Context context) {
        if (context != null)
            this.context = context.getApplicationContext();
    }

    /** The group's members as last synced: read once from MemberSyncHelper's table, then kept. */
    public ArrayListObservable<GroupMemberEntity> getGroupMemberList(String gid) {
        ArrayListObservable<GroupMemberEntity> list = memberLists.get(gid);
        if (list == null) {
            list = new MemberList();
            if (context != null)
                list.addList(MemberSyncHelper.getInstance(context).getMembers(gid), false);
            memberLists.put(gid, list);
        }
        return list;
    }

    /** The in-group name when there is one, else the nickname. */
    public static String getDisplayName(String nickname, String nicknameInGroup) {
        return TextUtils.isEmpty(nicknameInGroup) ? nickname : nicknameInGroup;
    }

    /** The screens hand in copies of members of their own, so a member is removed by uid. */
    private static class MemberList extends ArrayListObservable<GroupMemberEntity> {
        @Override
        public void removeList(List<GroupMemberEntity> list, boolean notify) {
            List<GroupMemberEntity> same = new ArrayList<>();
            for (GroupMemberEntity m : getDataList())
                for (GroupMemberEntity removed : list)
                    if (TextUtils.equals(m.getUser_uid(), removed.getUser_uid()))
                        same.add(m);
            super.removeList(same, notify);
        }
    }
}
