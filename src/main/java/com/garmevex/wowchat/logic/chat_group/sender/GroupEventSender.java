/*
 * Reports group changes to the chat server as events. Each public method turns its arguments into
 * a list of names and hands it to send. send posts the group id, group name, event type and names
 * through ChatApi.submitGroupEvent on a new thread. Callers get no result; a failed post only
 * writes a log line.
 */
package com.garmevex.wowchat.logic.chat_group.sender;

import android.content.Context;

import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.store.GroupChatStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.task.ChatApi;
import im.sdk.core.utils.LogUtil;

/**
 * Posts a change of a group to the chat server as a group event, off the main thread.
 */
public class GroupEventSender {
    private static final String TAG = GroupEventSender.class.getSimpleName();
    /**
     * The type strings sent with each event, one per public method.
     */
    public static final String MEMBERS_ADDED = "members_added";
    public static final String MEMBERS_REMOVED = "members_removed";
    public static final String OWNER_TRANSFERRED = "owner_transferred";

    public static void sendMembersAdded(Context context, ArrayList<GroupMemberEntity> members, String gid, String gname) {
        // namesOf runs on the caller's thread before the background thread starts, so the caller
        // may change the members list once this returns.
        send(gid, gname, MEMBERS_ADDED, namesOf(members));
    }

    public static void sendMembersRemoved(Context context, ArrayList<GroupMemberEntity> members, String gid, String gname) {
        send(gid, gname, MEMBERS_REMOVED, namesOf(members));
    }

    public static void sendOwnerTransferred(Context context, String ownerName, String gid, String gname) {
        send(gid, gname, OWNER_TRANSFERRED, Collections.singletonList(ownerName));
    }

    private static List<String> namesOf(ArrayList<GroupMemberEntity> members) {
        List<String> names = new ArrayList<>();
        for (GroupMemberEntity m : members)
            names.add(GroupChatStore.getDisplayName(m.getNickname(), m.getNickname_ingroup()));
        return names;
    }

    private static void send(final String gid, final String gname, final String type, final List<String> names) {
        // Each event gets its own thread, so the caller never waits. Events sent close together
        // may reach the server in any order.
        new Thread(() -> {
            DataFromServer dfs = ChatApi.submitGroupEvent(gid, gname, type, names);
            // Expects submitGroupEvent to return a reply even when the request fails; only a
            // non-success code is logged, with the server's message.
            if (!dfs.isSuccess())
                LogUtil.i(TAG, "The group event " + type + " of " + gid + " was not sent: " + dfs.getMessage());
        }).start();
    }
}
