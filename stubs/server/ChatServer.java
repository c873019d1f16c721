package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the chat server, which is not part of this code. It keeps users, passwords,
 * friendships, customers, groups, QR codes, actions, medals, hot groups, short URLs and group
 * events in memory, seeded from a JSON file (seed.json beside this file), and computes every
 * reply from that state. Each POST takes a JSON body and answers
 * {"code":"000000"|"100001","message":...,"returnValue":"<text>"}; GET /avatar/UID serves a plain
 * placeholder PNG and GET /s/CODE redirects a short URL.
 * Start: java ... server.ChatServer PORT DATA_FILE
 */
public class ChatServer {
    public static final String CODE_OK = "000000";
    public static final String CODE_REFUSED = "100001";

    static class User {
        String user_uid, account, password, nickname, userAvatarFileName;
        int userType;
    }

    static class Member {
        String uid, nickname_ingroup;
        int showLabelIndex;
    }

    static class Group {
        String g_id, g_name, group_type, openGroupId, owner, notice;
        boolean hot;
        List<Member> members = new ArrayList<>();
    }

    static class QrCode {
        String code, id, inviter;
        int type;
        long time;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<List<String>> friends = new ArrayList<>();
        Map<String, List<String>> customers = new LinkedHashMap<>();
        List<Group> groups = new ArrayList<>();
        List<QrCode> qrCodes = new ArrayList<>();
        Map<String, List<Map<String, String>>> medals = new LinkedHashMap<>();
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static final Gson GSON = new Gson();

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Set<String>> friends = new LinkedHashMap<>();
    public final Map<String, List<String>> customers;
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, QrCode> qrCodes = new LinkedHashMap<>();
    public final Map<String, List<Map<String, String>>> medals;
    public final List<JsonObject> actions = new ArrayList<>();
    public final List<JsonObject> groupEvents = new ArrayList<>();
    public final Map<String, String> shortUrls = new LinkedHashMap<>();
    private final HttpServer http;
    private int nextGroupId = 1;

    public ChatServer(int port, Path dataFile) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        }
        for (User u : seed.users) {
            users.put(u.user_uid, u);
            friends.put(u.user_uid, new LinkedHashSet<>());
        }
        for (List<String> pair : seed.friends) {
            friends.get(pair.get(0)).add(pair.get(1));
            friends.get(pair.get(1)).add(pair.get(0));
        }
        customers = seed.customers;
        for (Group g : seed.groups)
            groups.put(g.g_id, g);
        for (QrCode q : seed.qrCodes)
            qrCodes.put(q.code, q);
        medals = seed.medals;

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Chat server stand-in on http://localhost:" + server.getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("avatar/")) {
                sendAvatar(exchange, path.substring("avatar/".length()));
                return;
            }
            if (path.startsWith("s/") && shortUrls.containsKey(path.substring(2))) {
                exchange.getResponseHeaders().set("Location", shortUrls.get(path.substring(2)));
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            JsonObject body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(reader);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            String returnValue;
            String code = CODE_OK, message = null;
            try {
                returnValue = reply(path, body, exchange.getRequestHeaders().getFirst("Host"));
            } catch (Refused e) {
                returnValue = null;
                code = CODE_REFUSED;
                message = e.getMessage();
            }
            Map<String, Object> dfs = new LinkedHashMap<>();
            dfs.put("code", code);
            dfs.put("message", message);
            dfs.put("returnValue", returnValue);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(dfs).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A plain square in a colour of the user's own. */
    private void sendAvatar(HttpExchange exchange, String uid) throws IOException {
        if (!users.containsKey(uid)) {
            send(exchange, 404, "text/plain", "unknown user".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((uid.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private User user(String uid) throws Refused {
        User u = uid == null ? null : users.get(uid);
        if (u == null)
            throw new Refused("Unknown user: " + uid);
        return u;
    }

    private Group group(String gid) throws Refused {
        Group g = gid == null ? null : groups.get(gid);
        if (g == null)
            throw new Refused("Unknown group: " + gid);
        return g;
    }

    private static Member member(Group g, String uid) {
        for (Member m : g.members)
            if (m.uid.equals(uid))
                return m;
        return null;
    }

    private Map<String, Object> roster(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_uid", u.user_uid);
        m.put("nickname", u.nickname);
        m.put("userAvatarFileName", u.userAvatarFileName);
        m.put("userType", u.userType);
        return m;
    }

    private Map<String, Object> groupJson(Group g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("g_id", g.g_id);
        m.put("g_name", g.g_name);
        m.put("group_type", g.group_type);
        m.put("openGroupId", g.openGroupId);
        m.put("g_member_count", String.valueOf(g.members.size()));
        m.put("g_owner_user_uid", g.owner);
        m.put("g_owner_name", users.get(g.owner).nickname);
        return m;
    }

    private List<Object> membersJson(Group g) {
        List<Object> list = new ArrayList<>();
        for (Member member : g.members) {
            User u = users.get(member.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("g_id", g.g_id);
            m.put("user_uid", u.user_uid);
            m.put("nickname", u.nickname);
            m.put("nickname_ingroup", member.nickname_ingroup);
            m.put("userAvatarFileName", u.userAvatarFileName);
            m.put("showLabelIndex", member.showLabelIndex);
            list.add(m);
        }
        return list;
    }

    private Group newGroup(String owner, String name, String type) {
        Group g = new Group();
        do {
            g.g_id = "g" + (nextGroupId++);
        } while (groups.containsKey(g.g_id));
        g.g_name = name;
        g.group_type = type;
        g.owner = owner;
        addMember(g, owner);
        groups.put(g.g_id, g);
        return g;
    }

    private static void addMember(Group g, String uid) {
        if (member(g, uid) == null) {
            Member m = new Member();
            m.uid = uid;
            g.members.add(m);
        }
    }

    /** The uids in a list of {gid, uid, nickname} rows. */
    private static List<String> uidsOf(JsonObject body) {
        List<String> uids = new ArrayList<>();
        for (JsonElement row : body.getAsJsonArray("members"))
            uids.add(row.getAsJsonArray().get(1).getAsString());
        return uids;
    }

    private String reply(String path, JsonObject body, String host) throws Refused {
        switch (path) {
            case "user/login": {
                User u = null;
                for (User candidate : users.values())
                    if (candidate.account.equals(str(body, "account")))
                        u = candidate;
                if (u == null)
                    throw new Refused("Unknown account");
                if (!u.password.equals(str(body, "password")))
                    throw new Refused("Wrong password");
                List<Object> friendList = new ArrayList<>();
                for (String f : friends.get(u.user_uid))
                    friendList.add(roster(users.get(f)));
                List<Object> groupList = new ArrayList<>();
                for (Group g : groups.values())
                    if (member(g, u.user_uid) != null)
                        groupList.add(groupJson(g));
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("user", roster(u));
                reply.put("friends", friendList);
                reply.put("groups", groupList);
                return GSON.toJson(reply);
            }
            case "user/action": {
                user(str(body, "uid"));
                user(str(body, "targetUid"));
                body.addProperty("time", System.currentTimeMillis());
                actions.add(body);
                return "1";
            }
            case "user/customers": {
                List<Object> list = new ArrayList<>();
                for (String c : customers.getOrDefault(user(str(body, "uid")).user_uid, new ArrayList<>()))
                    list.add(roster(users.get(c)));
                return GSON.toJson(list);
            }
            case "user/update": {
                User u = users.get(str(body, "uid"));
                String nickname = str(body, "nickname");
                if (u == null || nickname == null || nickname.trim().isEmpty())
                    return "0";
                u.nickname = nickname;
                return "1";
            }
            case "qrcode/scan": {
                QrCode q = qrCodes.get(str(body, "code"));
                if (q == null)
                    throw new Refused("Invalid QR code");
                String scanner = str(body, "uid");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("dataType", q.type);
                if (q.type == 1) {
                    reply.put("is_friend", friends.getOrDefault(scanner, new LinkedHashSet<>()).contains(q.id));
                    reply.put("data", roster(user(q.id)));
                } else {
                    Group g = group(q.id);
                    reply.put("is_friend", member(g, scanner) != null);
                    reply.put("data", groupJson(g));
                }
                if (q.inviter != null) {
                    Map<String, Object> invite = new LinkedHashMap<>();
                    invite.put("inviterUid", q.inviter);
                    invite.put("inviterName", user(q.inviter).nickname);
                    invite.put("inviteTime", q.time);
                    reply.put("inviteData", invite);
                }
                return GSON.toJson(reply);
            }
            case "friend/add": {
                User me = user(str(body, "myUid"));
                User friend = user(str(body, "friendUid"));
                if (friends.get(me.user_uid).contains(friend.user_uid)) {
                    Map<String, Object> already = new LinkedHashMap<>();
                    already.put("code", CODE_REFUSED);
                    already.put("message", "You are already friends with " + friend.nickname);
                    return GSON.toJson(already);
                }
                friends.get(me.user_uid).add(friend.user_uid);
                friends.get(friend.user_uid).add(me.user_uid);
                return GSON.toJson(roster(friend));
            }
            case "group/order": {
                String orderId = str(body, "orderId");
                for (Group g : groups.values())
                    if (orderId != null && orderId.equals(g.openGroupId))
                        return GSON.toJson(groupJson(g));
                if (body.get("byOrderId").getAsBoolean())
                    return "0";
                User me = user(str(body, "uid"));
                User other = user(str(body, "counterpartyUid"));
                Group g = newGroup(me.user_uid, "Order " + orderId, "2");
                g.openGroupId = orderId;
                addMember(g, other.user_uid);
                return GSON.toJson(groupJson(g));
            }
            case "hotchat/list": {
                List<Object> list = new ArrayList<>();
                for (Group g : groups.values()) {
                    if (g.hot) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("gid", g.g_id);
                        m.put("gname", g.g_name);
                        m.put("memberCount", String.valueOf(g.members.size()));
                        m.put("notice", g.notice);
                        list.add(m);
                    }
                }
                return list.isEmpty() ? "0" : GSON.toJson(list);
            }
            case "medal/list": {
                List<Map<String, String>> list = medals.get(user(str(body, "uid")).user_uid);
                return list == null || list.isEmpty() ? "0" : GSON.toJson(list);
            }
            case "group/members":
                return GSON.toJson(membersJson(group(str(body, "gid"))));
            case "group/members/delete": {
                Group g = group(str(body, "gid"));
                if (!g.owner.equals(str(body, "uid")))
                    return "0";
                for (String uid : uidsOf(body))
                    if (!uid.equals(g.owner))
                        g.members.remove(member(g, uid));
                return "1";
            }
            case "group/members/add": {
                Group g = group(str(body, "gid"));
                if (member(g, str(body, "uid")) == null)
                    return "0";
                for (String uid : uidsOf(body))
                    addMember(g, user(uid).user_uid);
                return "1";
            }
            case "group/transfer": {
                Group g = group(str(body, "gid"));
                if (!g.owner.equals(str(body, "uid")))
                    return "2";
                if (member(g, str(body, "toUid")) == null)
                    return "3";
                g.owner = str(body, "toUid");
                return "1";
            }
            case "group/create": {
                User me = user(str(body, "uid"));
                List<String> names = new ArrayList<>();
                List<String> uids = new ArrayList<>();
                for (JsonElement m : body.getAsJsonArray("members")) {
                    User u = user(str(m.getAsJsonObject(), "user_uid"));
                    uids.add(u.user_uid);
                    if (names.size() < 3)
                        names.add(u.nickname);
                }
                Group g = newGroup(me.user_uid, String.join(", ", names), str(body, "groupType"));
                for (String uid : uids)
                    addMember(g, uid);
                return GSON.toJson(groupJson(g));
            }
            case "group/event": {
                group(str(body, "gid"));
                body.addProperty("time", System.currentTimeMillis());
                groupEvents.add(body);
                return "1";
            }
            case "url/short": {
                String url = str(body, "url");
                if (url == null || !(url.startsWith("http://") || url.startsWith("https://")))
                    throw new Refused("Not a web address");
                String code = Integer.toString(shortUrls.size() + 1, 36);
                shortUrls.put(code, url);
                return "http://" + host + "/s/" + code;
            }
            default:
                throw new Refused("Unknown endpoint: " + path);
        }
    }
}
