package com.garmevex.wowchat.logic.chat_group.store;

import android.content.Context;

import com.garmevex.wowchat.http.logic.dto.GroupEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local user's groups by gid, filled at sign-in and kept in memory.
 */
public class GroupChatStore {
    private final Map<String, GroupEntity> groups = new ConcurrentHashMap<>();

    public GroupEntity getGroup(Context context, String gid) {
        return gid == null ? null : groups.get(gid);
    }

    public void putGroup(Context context, GroupEntity group) {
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
}
