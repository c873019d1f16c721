/*
 * Client for the chat server: each public call packs its arguments into an ordered JSON object and
 * POSTs it to one endpoint, getting back a DataFromServer. Login and getCustomerList also store
 * what they receive in AppHolder's ClientManager or customer roster. Later calls that need the
 * local user's uid read it from there, so they depend on a prior successful login. The parse
 * helpers turn a returnValue string into typed objects and give null or an empty list on malformed
 * JSON instead of throwing. downloadAvatar is a GET outside this scheme that writes straight to a
 * file.
 */
package app.base.task;

import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import im.sdk.core.AppHolder;
import im.sdk.core.ClientManager;

/**
 * The chat server's calls. Each is one HTTP POST of a JSON body to {@code <base URL>/<endpoint>};
 * the reply is a DataFromServer whose returnValue is always a String. A call that cannot reach
 * the server gives a DataFromServer with CODE_UNREACHABLE and the reason as its message.
 */
public class ChatApi {
    /** The system property that sets the server's base URL. */
    public static final String BASE_URL_PROPERTY = "chat.server.url";
    /**
     * Used only when the system property is unset.
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8080";
    /**
     * Set here on the client side for any failure to post or read a reply; it does not come from
     * the server.
     */
    public static final String CODE_UNREACHABLE = "999999";

    private static final Gson GSON = new Gson();

    /**
     * Read again on every call, so changing the property takes effect on the next request.
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * Arguments alternate key, value; body("uid", "u1", "gid", "g1") gives
     * {"uid":"u1","gid":"g1"}, in argument order because of LinkedHashMap. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return body;
    }

    private static DataFromServer post(String endpoint, Map<String, Object> body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getBaseUrl() + "/" + endpoint).openConnection();
            // Connecting may take up to 10 s and each read up to 20 s; longer waits throw and end
            // as CODE_UNREACHABLE.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body has to be written and the stream closed before getResponseCode, which sends
            // the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            // Codes of 400 and up are read from the error stream, so a JSON error reply from the
            // server is still parsed into a DataFromServer instead of ending in an exception.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, DataFromServer.class);
            }
        } catch (Exception e) {
            DataFromServer dfs = new DataFromServer();
            dfs.setCode(CODE_UNREACHABLE);
            dfs.setMessage("The chat server can't be reached: " + e.getMessage());
            return dfs;
        } finally {
            // Disconnect runs on every path, the early returns included.
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String localUid() {
        RosterElementEntity me = AppHolder.getInstance().getClientManager().getLocalUserInfo();
        // Null before any successful login; callers then send a null uid.
        return me == null ? null : me.getUser_uid();
    }

    private static <T> T parse(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static class LoginReply {
        /**
         * Gson fills these fields by name from the keys user, friends and groups in the login
         * reply.
         */
        RosterElementEntity user;
        ArrayList<RosterElementEntity> friends;
        ArrayList<GroupEntity> groups;
    }

    /** On success the returned user becomes the local user, with their friends and groups. */
    public static DataFromServer login(String account, String password, String deviceId) {
        DataFromServer dfs = post("user/login", body("account", account, "password", password, "deviceId", deviceId));
        if (dfs.isSuccess()) {
            LoginReply reply = GSON.fromJson((String) dfs.getReturnValue(), LoginReply.class);
            ClientManager client = AppHolder.getInstance().getClientManager();
            // Missing friends or groups become empty lists, so the stores never receive null; the
            // local user is set only after both are filled.
            client.getRosterProvider().setFriends(reply.friends != null ? reply.friends : new ArrayList<>());
            client.getGroupChatStore().setGroups(reply.groups != null ? reply.groups : new ArrayList<>());
            client.setLocalUserInfo(reply.user);
        }
        return dfs;
    }

    public static DataFromServer submitAction(String uid, String targetUid, Integer actionType) {
        return post("user/action", body("uid", uid, "targetUid", targetUid, "actionType", actionType));
    }

    /** On success the parsed customers become AppHolder's customer roster. */
    public static DataFromServer getCustomerList(String uid) {
        DataFromServer dfs = post("user/customers", body("uid", uid));
        if (dfs.isSuccess()) {
            // Keyed by uid, in reply order; a repeated uid keeps its first position and its last
            // value. A malformed reply gives an empty roster, which still replaces the earlier
            // one.
            Map<String, RosterElementEntity> roster = new LinkedHashMap<>();
            for (RosterElementEntity customer : parseCustomerList((String) dfs.getReturnValue()))
                roster.put(customer.getUser_uid(), customer);
            AppHolder.getInstance().setCustomerRoster(roster);
        }
        return dfs;
    }

    public static ArrayList<RosterElementEntity> parseCustomerList(String json) {
        ArrayList<RosterElementEntity> list = parse(json, new TypeToken<ArrayList<RosterElementEntity>>() {}.getType());
        // Never null, so callers can iterate without a check.
        return list != null ? list : new ArrayList<>();
    }

    public static DataFromServer scanQrCode(String code) {
        // The uid comes from the signed-in user and is null before login.
        return post("qrcode/scan", body("code", code, "uid", localUid()));
    }

    public static DataFromServer submitAddFriend(String myUid, String friendUid, String greeting, String source) {
        return post("friend/add", body("myUid", myUid, "friendUid", friendUid, "greeting", greeting, "source", source));
    }

    /** The user in the JSON, or null unless it has a user_uid. */
    public static RosterElementEntity parseRosterElement(String json) {
        RosterElementEntity entity = parse(json, RosterElementEntity.class);
        // Null both for malformed JSON and for a user without a uid, so callers need only one
        // check.
        return entity != null && entity.getUser_uid() != null ? entity : null;
    }

    public static DataFromServer submitChangeUserInfo(String uid, String nickname) {
        return post("user/update", body("uid", uid, "nickname", nickname));
    }

    /** The group of the order's two parties: created, or with byOrderId only looked up. */
    public static DataFromServer submitCreateGroup(OrderInfoBean order, boolean byOrderId) {
        // order must not be null; byOrderId is sent along and the server decides between creating
        // and looking up.
        return post("group/order", body("uid", localUid(), "orderId", order.getOrderId(),
                "counterpartyUid", order.getCounterpartyUid(), "byOrderId", byOrderId));
    }

    /** The group in the JSON, or null unless it has a g_id. */
    public static GroupEntity parseGroupEntity(String json) {
        GroupEntity group = parse(json, GroupEntity.class);
        // Null both for malformed JSON and for a group without a g_id.
        return group != null && group.getG_id() != null ? group : null;
    }

    public static DataFromServer queryCurrencyHotChatList() {
        return post("hotchat/list", body());
    }

    public static ArrayList<CurrencyHotChatBean> parseCurrencyHotChatList(String json) {
        // Unlike parseCustomerList and parseGroupMembers, this returns null for malformed JSON, so
        // callers must check.
        return parse(json, new TypeToken<ArrayList<CurrencyHotChatBean>>() {}.getType());
    }

    /** The local user's medals. */
    public static DataFromServer queryMedalList() {
        return post("medal/list", body("uid", localUid()));
    }

    public static DataFromServer queryGroupMembers(String gid) {
        return post("group/members", body("gid", gid));
    }

    public static ArrayList<GroupMemberEntity> parseGroupMembers(String json) {
        ArrayList<GroupMemberEntity> list = parse(json, new TypeToken<ArrayList<GroupMemberEntity>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    /** Each of infos is {gid, uid, nickname}. */
    public static DataFromServer submitDeleteMembers(String uid, String nickname, String gid, String gname, ArrayList<ArrayList> infos) {
        // infos go into the body unchanged as nested JSON arrays under "members".
        return post("group/members/delete", body("uid", uid, "nickname", nickname, "gid", gid, "gname", gname, "members", infos));
    }

    /** Each of infos is {gid, uid, nickname}. */
    public static DataFromServer submitAddMembers(String uid, String nickname, String gid, ArrayList<ArrayList> infos, String note) {
        return post("group/members/add", body("uid", uid, "nickname", nickname, "gid", gid, "members", infos, "note", note));
    }

    public static DataFromServer submitTransferOwner(String uid, String nickname, String toUid, String toName, String gid, String gname) {
        return post("group/transfer", body("uid", uid, "nickname", nickname, "toUid", toUid, "toName", toName, "gid", gid, "gname", gname));
    }

    /** Creates a group owned by uid with the members; the reply is the new group's JSON. */
    public static DataFromServer submitCreateGroup(String uid, String nickname, ArrayList<GroupMemberEntity> members, String groupType) {
        // Same name as the order-based overload; this one sends the member list itself.
        return post("group/create", body("uid", uid, "nickname", nickname, "members", members, "groupType", groupType));
    }

    /** A short URL that the server maps to url. */
    public static DataFromServer queryShortUrl(String url) {
        return post("url/short", body("url", url));
    }

    /** Records a change of a group (members added or removed, owner transferred) as its event. */
    public static DataFromServer submitGroupEvent(String gid, String gname, String type, List<String> names) {
        // The acting uid is the local user's.
        return post("group/event", body("uid", localUid(), "gid", gid, "gname", gname, "type", type, "names", names));
    }

    /** Downloads the user's avatar into file; false when there is none or the server can't be reached. */
    public static boolean downloadAvatar(String uid, File file) {
        HttpURLConnection connection = null;
        try {
            // A plain GET with no body; the uid is added to the path as given.
            connection = (HttpURLConnection) new URL(getBaseUrl() + "/avatar/" + uid).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200 counts as no avatar.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            try (InputStream in = connection.getInputStream()) {
                // An existing file is overwritten.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
