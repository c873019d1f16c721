/*
 * Builds the intents this SDK uses to open the host app's pages and the group member screen, and
 * provides the reader that unpacks the member-screen intent. Each page intent goes through
 * appIntent, so it is implicit by action but restricted to the app's own package. The
 * member-screen intent instead names GroupMemberActivity directly. All intents share one set of
 * extra keys, which the receiving side must read with the same constants; GroupNotifier also uses
 * EXTRA_GID.
 */
package im.sdk.core.utils;

import android.content.Context;
import android.content.Intent;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.chat_group.GroupMemberActivity;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.garmevex.wowchat.utils.bean.InviteData;

import java.util.ArrayList;

/**
 * Intents for the pages of the hosting chat app, which this code does not hold: each carries an
 * action of the app's own and its values as extras, for the app to open.
 */
public class IntentFactory {
    public static final String ACTION_CONTACT_INFO = "im.sdk.core.action.CONTACT_INFO";
    public static final String ACTION_FRIEND = "im.sdk.core.action.FRIEND";
    public static final String ACTION_GROUP_CHAT = "im.sdk.core.action.GROUP_CHAT";
    public static final String ACTION_GROUP_INVITE = "im.sdk.core.action.GROUP_INVITE";
    public static final String ACTION_PLUGIN_MSG = "im.sdk.core.action.PLUGIN_MSG";
    public static final String ACTION_IMAGE_SHARE = "im.sdk.core.action.IMAGE_SHARE";

    /**
     * A receiver must use these exact constants, because a key that differs in any character finds
     * no extra.
     */
    public static final String EXTRA_USER = "__user__";
    public static final String EXTRA_GROUP = "__group__";
    public static final String EXTRA_GID = "__gid__";
    public static final String EXTRA_GNAME = "__gname__";
    public static final String EXTRA_GROUP_TYPE = "__groupType__";
    public static final String EXTRA_ORDER = "__order__";
    public static final String EXTRA_INVITE = "__invite__";
    public static final String EXTRA_PLUGIN_MSG = "__pluginMsg__";
    public static final String EXTRA_IMAGE_PATH = "__imagePath__";
    public static final String EXTRA_USED_FOR_TYPE = "__usedForType__";
    public static final String EXTRA_IS_GROUP_OWNER = "__isGroupOwner__";

    /**
     * setPackage limits resolution to components of the calling app, so an action with the same
     * name in another app never matches.
     */
    private static Intent appIntent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName());
    }

    /**
     * The contact and friend intents both put the entity under EXTRA_USER, and only the action
     * tells them apart; the tests read it back with getSerializableExtra.
     */
    public static Intent createContactInfoIntent(Context context, RosterElementEntity user) {
        return appIntent(context, ACTION_CONTACT_INFO).putExtra(EXTRA_USER, user);
    }

    public static Intent createFriendIntent(Context context, RosterElementEntity friend) {
        return appIntent(context, ACTION_FRIEND).putExtra(EXTRA_USER, friend);
    }

    /**
     * The two overloads share the group chat action and the gid and name extras. This one adds a
     * group type string, and the next one adds an order object under EXTRA_ORDER, so a receiver
     * has to check which of the two extras is present.
     */
    public static Intent createGroupChatIntent(Context context, String gid, String gname, String groupType) {
        return appIntent(context, ACTION_GROUP_CHAT).putExtra(EXTRA_GID, gid).putExtra(EXTRA_GNAME, gname)
                .putExtra(EXTRA_GROUP_TYPE, groupType);
    }

    public static Intent createGroupChatIntent(Context context, String gid, String gname, OrderInfoBean order) {
        return appIntent(context, ACTION_GROUP_CHAT).putExtra(EXTRA_GID, gid).putExtra(EXTRA_GNAME, gname)
                .putExtra(EXTRA_ORDER, order);
    }

    /**
     * Carries both the group and the invite data, which the scan tests read back for the invite
     * page.
     */
    public static Intent createGroupInviteIntent(Context context, GroupEntity group, InviteData inviteData) {
        return appIntent(context, ACTION_GROUP_INVITE).putExtra(EXTRA_GROUP, group).putExtra(EXTRA_INVITE, inviteData);
    }

    public static Intent createPluginMsgIntent(Context context, MsgPluginMBean message) {
        return appIntent(context, ACTION_PLUGIN_MSG).putExtra(EXTRA_PLUGIN_MSG, message);
    }

    public static Intent createImageShareIntent(Context context, String path) {
        return appIntent(context, ACTION_IMAGE_SHARE).putExtra(EXTRA_IMAGE_PATH, path);
    }

    /** The start of GroupMemberActivity (usedForType: see there). */
    public static Intent createGroupMemberActivityIntent(Context context, int usedForType, String gid, boolean isGroupOwner) {
        // The three extras here are exactly the ones parseGroupMemberActivityIntent reads back, so
        // a key changed in one method must change in the other.
        return new Intent(context, GroupMemberActivity.class).putExtra(EXTRA_USED_FOR_TYPE, usedForType)
                .putExtra(EXTRA_GID, gid).putExtra(EXTRA_IS_GROUP_OWNER, isGroupOwner);
    }

    /** {Integer usedForType, String gid, Boolean isGroupOwner} of createGroupMemberActivityIntent. */
    public static ArrayList<Object> parseGroupMemberActivityIntent(Intent intent) {
        // The result is positional: index 0 is the mode, index 1 the gid and index 2 the owner
        // flag. Missing extras yield -1, null and false, so an intent with no extras parses to
        // [-1, null, false].
        ArrayList<Object> params = new ArrayList<>();
        params.add(intent.getIntExtra(EXTRA_USED_FOR_TYPE, -1));
        params.add(intent.getStringExtra(EXTRA_GID));
        params.add(intent.getBooleanExtra(EXTRA_IS_GROUP_OWNER, false));
        return params;
    }
}
