/*
 * Groups the signed-in user's record with that user's friend roster and group store; the roster
 * and store are created once with the manager and live as long as it does.
 */
package im.sdk.core;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_group.store.GroupChatStore;

/**
 * The signed-in user with their friends and groups.
 */
public class ClientManager {
    /**
     * It is volatile, so a user set on one thread is seen by reads on any other; it stays null
     * until it is set.
     */
    private volatile RosterElementEntity localUserInfo;
    private final RosterProvider rosterProvider = new RosterProvider();
    private final GroupChatStore groupChatStore = new GroupChatStore();

    public RosterElementEntity getLocalUserInfo() {
        return localUserInfo;
    }

    public void setLocalUserInfo(RosterElementEntity localUserInfo) {
        this.localUserInfo = localUserInfo;
    }

    public RosterProvider getRosterProvider() {
        return rosterProvider;
    }

    public GroupChatStore getGroupChatStore() {
        return groupChatStore;
    }
}
