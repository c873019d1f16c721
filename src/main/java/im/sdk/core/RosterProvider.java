package im.sdk.core;

import android.content.Context;

import com.eva.android.MapObservable;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local user's friends by uid, filled at sign-in and kept in memory.
 */
public class RosterProvider {
    private final MapObservable<RosterElementEntity> rosterData = new MapObservable<>();

    /** The roster is loaded at sign-in and kept, so there is nothing to reload here. */
    public MapObservable<RosterElementEntity> getRosterData(Context context, boolean reload) {
        return rosterData;
    }

    public RosterElementEntity getFriendInfo(String uid) {
        return uid == null ? null : rosterData.getDataMap().get(uid);
    }

    public void addFriend(Context context, RosterElementEntity friend) {
        rosterData.put(friend.getUser_uid(), friend, true);
    }

    public void setFriends(List<RosterElementEntity> friends) {
        Map<String, RosterElementEntity> byUid = new LinkedHashMap<>();
        for (RosterElementEntity friend : friends)
            byUid.put(friend.getUser_uid(), friend);
        rosterData.putAll(byUid, true);
    }
}
