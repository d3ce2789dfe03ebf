/*
 * Stand-in for the SDK's web servers, which can't be reached here: the config CDN (sdkconfig.json)
 * and the auth, member, push, billing item, game friend (graph), coupon, terms and SDK web page
 * servers, on one small HTTP server bound to 127.0.0.1 at a port chosen at start. It keeps members,
 * sessions, characters, items, subscriptions, coupons and friends in memory and answers each request
 * from them: JSON with return_code (0 = success) and return_message, plus the fields the SDK reads.
 * The config it serves points every address at the server itself; initialize answers the market
 * type it was started with (system property market.type, else GOOGLE_PLAY). LogEndpoints, CommunityEndpoints and
 * BillingEndpoints add the logger, community and order routes. Plain Java and Gson.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /** One request. Header names are lower case. */
    public static final class Call {
        public final String method, path, query, body;
        public final Map<String, String> headers = new HashMap<>();
        private JsonObject json;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            body = out.toString("UTF-8");
        }

        /** The body as a JSON object; empty when it is none. */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (Exception e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        /** A value from the query, else a form body, else the JSON body (objects as JSON text). */
        public String param(String name) {
            String v = form(query, name);
            if (v == null && String.valueOf(headers.get("content-type")).contains("form-urlencoded")) v = form(body, name);
            JsonElement e = json().get(name);
            if (v == null && e != null && !e.isJsonNull()) v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return v;
        }

        private static String form(String text, String name) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    }
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    public static final class Reply {
        final int status;
        final String type, text;

        private Reply(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.text = text;
        }

        public static Reply json(Object gsonTreeOrBean) {
            return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(gsonTreeOrBean));
        }

        public static Reply status(int code, String text) {
            return new Reply(code, "text/plain; charset=UTF-8", text);
        }

        public static Reply html(String page) {
            return new Reply(200, "text/html; charset=UTF-8", page);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The online token's lifetime is in seconds; the mobile access token's in milliseconds (the heartbeat runs at half of it). */
    private static final int EXPIRES = 3600, EXPIRES_MS = EXPIRES * 1000;
    private static final String AUTH2 = "/auth/v2/", AUTH3 = "/auth/v3/", MEMBER2 = "/member/v2/", MEMBER3 = "/member/v3/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final JsonObject config;
    /** The market type that initialize answers: the system property market.type, else GOOGLE_PLAY. */
    private final String marketType = System.getProperty("market.type", "GOOGLE_PLAY");

    private static final class Member {
        long no, character, certExpire;
        int type;
        String id, password, email, pendingEmail, nickname, withdrawDt, pushId, gamePush = "Y", nightPush = "N";
        boolean played, certified, servicePush = true, sleeping;
        JsonArray terms = new JsonArray();
        final Map<String, String> info = new HashMap<>();
    }

    private static final class Character {
        long no, member, regDt = System.currentTimeMillis();
        String name, world;
    }

    private long nextMemberNo = 100001;
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>(), refreshTokens = new HashMap<>(),
            onlineTokens = new HashMap<>(), certCodes = new HashMap<>();
    private final Map<String, String> tempCodes = new HashMap<>(), resources = new HashMap<>(), manualNotices = new HashMap<>();
    private final Map<Long, Character> characters = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> friends = new HashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, Set<String>> coupons = new HashMap<>();
    private final Map<Long, Set<String>> subscriptions = new HashMap<>();
    private final JsonArray popupNotices = new JsonArray();
    private final List<String[]> mails = new ArrayList<>();
    private JsonObject noticeInfo, updateInfo;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StandInServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        config = defaultConfig();
        addItem("gem10", "market.gem10", "10 Gems", 1.5f); // a sample item for the start command's purchases
    }

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.installOwn();
        LogEndpoints.install(s);
        CommunityEndpoints.install(s);
        BillingEndpoints.install(s);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value for the manifest meta-data online.setting.url (the config domain). */
    public String configDomain() {
        return baseUrl() + "/sdkconfig";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** The config served as sdkconfig.json; changes show in later downloads. */
    public JsonObject sdkConfig() {
        return config;
    }

    /** A copy of the billing item with this item id, or null. */
    public synchronized JsonObject item(String itemId) {
        JsonObject item = items.get(itemId);
        return item == null ? null : item.deepCopy();
    }

    public synchronized void addItem(String itemId, String marketItemId, String name, float price) {
        items.put(itemId, obj("item_id", itemId, "market_item_id", marketItemId, "item_name", name,
                "item_type", "CASH_ITEM", "price", price));
    }

    /** Test call: the member holds a subscription to the item. */
    public synchronized void addSubscription(long memberNo, String itemId) {
        subscriptions.computeIfAbsent(memberNo, k -> new LinkedHashSet<>()).add(itemId);
    }

    /** A character of the member; setCharacter may also bind a character number nobody holds. */
    public synchronized void addCharacter(long memberNo, long characterNo, String name, String worldId) {
        Character ch = new Character();
        ch.no = characterNo;
        ch.member = memberNo;
        ch.name = name;
        ch.world = worldId;
        characters.put(characterNo, ch);
    }

    public synchronized void addCoupon(String couponId) {
        coupons.put(couponId, new LinkedHashSet<String>());
    }

    public synchronized void putResource(String key, String value) {
        resources.put(key, value);
    }

    /** A popup notice for the auto popup list; its page is served at /notice/popup/{seq}. */
    public synchronized void addPopupNotice(String seq, int order) {
        popupNotices.add(obj("notice_seq", seq, "notice_ord", order, "notice_url", baseUrl() + "/notice/popup/" + seq));
    }

    public synchronized void setManualNotice(String uiLocation, String url) {
        manualNotices.put(uiLocation, url);
    }

    /** Notice / update info sent with each login and heartbeat (null for none). */
    public synchronized void setNoticeInfo(JsonObject notice, JsonObject update) {
        noticeInfo = notice;
        updateInfo = update;
    }

    /** Dormant accounts get 11239 at login until woken; withdrawing ones 10172 until cancelled. */
    public synchronized void setAccountState(long memberNo, boolean sleeping, String withdrawDate) {
        Member m = members.get(memberNo);
        m.sleeping = sleeping;
        m.withdrawDt = withdrawDate;
    }

    /** The push id the member's device sent when it joined. */
    public synchronized String pushId(long memberNo) {
        return members.get(memberNo).pushId;
    }

    /** Mails sent so far: {to, subject, link}. Opening a certification link certifies the e-mail. */
    public synchronized List<String[]> mails() {
        return new ArrayList<>(mails);
    }

    // ---------------------------------------------------------------- dispatch and helpers

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            String best = null;
            for (String prefix : routes.keySet()) {
                if (call.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
            }
            if (best == null) {
                reply = Reply.status(404, "No route for " + call.path);
            } else {
                synchronized (this) {
                    reply = routes.get(best).handle(call);
                }
            }
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        byte[] out = reply.text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
        }
        ex.close();
    }

    private interface MemberRoute {
        Reply handle(Call call, Member member) throws Exception;
    }

    /** A route for the member of the access token; a member_no in the path or params must match it. */
    private void member(String prefix, MemberRoute handler) {
        route(prefix, c -> {
            Long no = sessions.get(token(c));
            Member m = no == null ? null : members.get(no);
            if (m == null) return fail(11236, "Invalid access token.");
            String asked = after(c.path, "member_no") != null ? after(c.path, "member_no") : c.param("member_no");
            if (asked != null && !asked.equals(String.valueOf(m.no))) return fail(10103, "member_no does not match the session.");
            return handler.handle(c, m);
        });
    }

    private static String token(Call c) {
        String t = c.headers.get("authorization");
        return t == null ? "" : t.replaceFirst("^Bearer ", "");
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    private static Reply ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("return_code", 0);
        o.addProperty("return_message", "Success");
        return Reply.json(o);
    }

    private static Reply fail(int code, String message) {
        return Reply.json(obj("return_code", code, "return_message", message));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String last(Call c) {
        String[] parts = c.path.split("/");
        return parts.length == 0 ? "" : parts[parts.length - 1];
    }

    private static String after(String path, String segment) {
        String[] parts = path.split("/");
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals(segment)) return parts[i + 1];
        }
        return null;
    }

    private static String newToken(Map<String, Long> tokens, long memberNo) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, memberNo);
        return t;
    }

    private static String page(String title) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><head><title>" + t + "</title></head><body><h1>" + t + "</h1></body></html>";
    }

    private String gameId() {
        return config.getAsJsonObject("GAME_INFO").get("STOVE_GAME_ID").getAsString();
    }

    private String marketGameId() {
        return config.getAsJsonObject("GAME_INFO").get("STOVE_MARKET_GAME_ID").getAsString();
    }

    /** Email (1) and email-without-UI (10) logins use the same accounts. */
    private static int kind(int type) {
        return type == 10 ? 1 : type;
    }

    private Member find(int type, String id) {
        for (Member m : members.values()) {
            if (id != null && kind(m.type) == kind(type) && m.id.equalsIgnoreCase(id)) return m;
        }
        return null;
    }

    private Member byRefresh(String refreshToken) {
        Long no = refreshToken == null ? null : refreshTokens.get(refreshToken);
        return no == null ? null : members.get(no);
    }

    private Member create(int type, String id, String password) {
        Member m = new Member();
        m.no = nextMemberNo++;
        m.type = type;
        m.id = empty(id) ? "guest" + m.no : id;
        m.password = password;
        m.nickname = m.id;
        members.put(m.no, m);
        return m;
    }

    private JsonObject accountInfo(Member m, String refreshToken) {
        return obj("member_no", m.no, "member_id", m.id, "account_type", m.type, "account_nickname", m.nickname,
                "email", m.email == null ? "" : m.email, "email_verify_yn", m.certified ? "Y" : "N",
                "refresh_token", refreshToken, "profile_img_url", "", "game_push_yn", m.gamePush, "pwd_policy_yn", "Y",
                "policy_agreement_yn", "Y", "game_first_play_yn", m.played ? "N" : "Y", "terms_list", m.terms);
    }

    private JsonArray characterList(Member m) {
        JsonArray list = new JsonArray();
        for (Character ch : characters.values()) {
            if (ch.member == m.no) {
                list.add(obj("game_id", gameId(), "world_id", ch.world, "nickname", ch.name, "nickname_no", ch.no,
                        "channel_id", "", "profile_img_url", "", "reg_dt", ch.regDt, "upt_dt", ch.regDt));
            }
        }
        return list;
    }

    /** The login answer: tokens, account, characters, or why the account can't log in now. */
    private Reply login(Member m, String refreshToken) {
        JsonObject o = obj("access_token", newToken(sessions, m.no), "expires_in", EXPIRES_MS, "parent_no", -1,
                "account_info", accountInfo(m, refreshToken), "character_info_list", characterList(m),
                "notice_info", noticeInfo, "update_info", updateInfo);
        if (m.withdrawDt != null) {
            o.addProperty("withdrawal_dt", m.withdrawDt);
            o.addProperty("return_code", 10172);
            o.addProperty("return_message", "The account is being withdrawn.");
        } else if (m.sleeping) {
            o.addProperty("return_code", 11239);
            o.addProperty("return_message", "The account is dormant.");
        } else {
            o.addProperty("return_code", 0);
            o.addProperty("return_message", "Success");
            m.played = true;
        }
        return Reply.json(o);
    }

    private void drop(Member m) {
        members.remove(m.no);
        for (Map<String, Long> tokens : new Map[]{sessions, refreshTokens, onlineTokens, certCodes}) {
            tokens.values().removeIf(no -> no == m.no);
        }
        for (Character ch : new ArrayList<>(characters.values())) {
            if (ch.member == m.no) {
                characters.remove(ch.no);
                friends.remove(ch.no);
                for (Set<Long> set : friends.values()) set.remove(ch.no);
            }
        }
    }

    private Set<Long> friendsOf(long characterNo) {
        Set<Long> set = friends.get(characterNo);
        if (set == null) friends.put(characterNo, set = new LinkedHashSet<>());
        return set;
    }

    private JsonObject friend(Character ch) {
        return obj("member_no", ch.member, "character_no", ch.no, "nickname", ch.name, "game_world", ch.world);
    }

    private JsonObject pushInfo(Member m) {
        return obj("game_service_push_yn", m.gamePush, "game_service_push_night_yn", m.nightPush);
    }

    private JsonObject defaultConfig() {
        String b = baseUrl(), hosts = "{\"host\":[\"127.0.0.1\"]}";
        JsonObject info = new JsonObject();
        String[] kv = {"AUTH_SECURE_ADDRESS", b, "SDK_WEB_SECURE_ADDRESS", b, "WITHDRAW_SECURE_ADDRESS", b + "/withdraw/info",
                "COUPON_URL", b + "/coupon/v2/sdk/use", "GDS_URL", b + "/gds/info",
                "COMMUNITY_API_ONLINE_ACCESSTOKEN_URL", b + CommunityEndpoints.ISSUE_TOKEN,
                "COMMUNITY_API_REONLINE_ACCESSTOKEN_URL", b + CommunityEndpoints.REFRESH_TOKEN,
                "COMMUNITY_HOME_URL", b + CommunityEndpoints.HOME, "COMMUNITY_MAIN_URL", b + CommunityEndpoints.MAIN,
                "COMMUNITY_WRITE_URL", b + CommunityEndpoints.WRITE, "COMMUNITY_NOTIFICATION_MAIN_URL", b + CommunityEndpoints.NOTIFICATION,
                "COMMUNITY_GUEST_BOOK_URL", b + CommunityEndpoints.GUEST_BOOK + "%s/%s",
                "COMMUNITY_API_CREATE_MEDIA_URL", b + CommunityEndpoints.CREATE_MEDIA,
                "CREATE_CHARACTER_IMAGE_URL", b + CommunityEndpoints.CHARACTER_IMAGE,
                "COMMUNITY_ALLOWED_HOST", hosts, "COMMUNITY_WEB_COOKIE_HOST_LIST", hosts, "STOVE_SOCIAL_TYPE", "COMMUNITY",
                "COMMUNITY_CACHE_MODE", "-1", "COMMUNITY_IMAGE_QUALITY", "70", "COMMUNITY_DELAY_TIME", "0",
                "COMMUNITY_EXPIRE_MINUTE", "60", "COMMUNITY_CLOSE_BUTTON_POSITION", "RIGHT",
                "LOG_HOST", b + LogEndpoints.PATH, "LOG_ENVIRONMENT", "live", "LOG_EVENT_TAG", "stove_sdk",
                "MYCARD_PAY_URL", b + "/mycard/pay", "NOTICE_RETURN_MODE_ENABLE", "0"};
        for (int i = 0; i < kv.length; i += 2) {
            info.addProperty(kv[i], kv[i + 1]);
        }
        return obj("GAME_INFO", obj("STOVE_GAME_ID", "STANDIN_GAME", "STOVE_MARKET_GAME_ID", "1001",
                        "STOVE_LAUNCHING_ZONE", "live", "STOVE_SCREEN_ORIENTATION", 1, "STOVE_POLICY_GAME_PUSH", true,
                        "STOVE_POLICY_NIGHT_PUSH", true, "PUSH_EXPOSURE_TYPE", "INDIVIDUAL", "LOGOUT_BUTTON_DISPLAY_STATE", true,
                        "UNREGISTER_BUTTON_DISPLAY_STATE", true, "WITHDRAW_BUTTON_DISPLAY_STATE", true),
                "STOVE_INFO", obj("STOVE_IS_LOGGING", true), "CONFIG_INFO", info);
    }

    // ---------------------------------------------------------------- endpoints

    private void installOwn() {
        // Config CDN: {domain}/{package}/{version}/sdkconfig.json, for any package and version.
        route("/sdkconfig/", c -> c.path.endsWith("/sdkconfig.json") ? Reply.json(config) : Reply.status(404, "Not found"));

        route(AUTH2 + "init", c -> {
            if (!marketGameId().equals(c.param("market_game_id"))) return fail(10001, "Unknown market_game_id.");
            return ok("server_timestamp", System.currentTimeMillis(), "market_type", marketType,
                    "in_app_billing_key", PlayBillingStandIn.publicKey(), "company_id", "1",
                    "company_name", "Stand-in Games", "company_image", "",
                    "sms_ad_policy_yn", "N", "accept_overseas_transfer", "Y");
        });

        // Join makes the account and logs it in. A guest (join type 0) gets a generated id.
        route(AUTH3 + "member", c -> {
            int type = (int) num(c.param("join_type"), -1);
            String id = c.param("member_id"), password = c.param("password");
            if (type < 0 || (type != 0 && (empty(id) || empty(password)))) return fail(10001, "Invalid Param");
            if (type != 0 && find(type, id) != null) return fail(10101, "The account already exists.");
            Member m = create(type, type == 0 ? null : id, password);
            JsonObject userInfo = c.json().has("user_info") && c.json().get("user_info").isJsonObject()
                    ? c.json().getAsJsonObject("user_info") : new JsonObject();
            if (userInfo.has("email") && !empty(userInfo.get("email").getAsString())) m.email = userInfo.get("email").getAsString();
            if (userInfo.has("nickname") && !empty(userInfo.get("nickname").getAsString())) m.nickname = userInfo.get("nickname").getAsString();
            m.certified = "Y".equals(c.param("email_verify_yn"));
            m.pushId = c.param("push_id");
            if (c.json().has("terms_list") && c.json().get("terms_list").isJsonArray()) m.terms = c.json().getAsJsonArray("terms_list");
            return login(m, newToken(refreshTokens, m.no));
        });

        // Only email accounts (1, 10) carry a password here; social and MSDK logins are vouched
        // for by their provider, which this stand-in does not reach.
        route(AUTH3 + "login", c -> {
            int type = (int) num(c.param("login_type"), -1);
            Member m = find(type, c.param("member_id"));
            if (m == null || (kind(type) == 1 && !Objects.equals(m.password, c.param("password")))) {
                return fail(10102, "Check your account or password.");
            }
            return login(m, newToken(refreshTokens, m.no));
        });
        route(AUTH3 + "autologin", c -> {
            // No saved login: success without an account, on which the SDK opens its login screens.
            if (empty(c.param("refresh_token"))) return ok();
            Member m = byRefresh(c.param("refresh_token"));
            return m == null ? fail(11235, "The login has expired. Please log in again.") : login(m, c.param("refresh_token"));
        });
        route(AUTH2 + "refresh_accesstoken", c -> {
            String refresh = c.param("refresh_token");
            Member m = byRefresh(refresh);
            if (m == null) return fail(11235, "The login has expired. Please log in again.");
            return ok("access_token", newToken(sessions, m.no), "refresh_token", refresh, "expires_in", EXPIRES_MS,
                    "account_info", accountInfo(m, refresh));
        });
        // A guest's refresh token is its only way back in, so logout leaves it alive.
        member(AUTH2 + "logout", (c, m) -> {
            sessions.remove(token(c));
            onlineTokens.values().removeIf(no -> no == m.no);
            if (m.type != 0 && Objects.equals(refreshTokens.get(c.param("refresh_token")), m.no)) {
                refreshTokens.remove(c.param("refresh_token"));
            }
            return ok();
        });
        member(MEMBER2 + "unregister", (c, m) -> {
            drop(m);
            return ok();
        });
        member(MEMBER2 + "unregister/cancel", (c, m) -> {
            m.withdrawDt = null;
            return ok();
        });
        // Account link (api 36): the logged-in guest joins the member account of link_access_token.
        // The check answers 13004, with the guest's own characters, when that account has characters;
        // the link then keeps the guest's (overwrite_yn Y) or the member's, and the guest account goes.
        member(MEMBER3 + "link_account", (c, m) -> {
            Long no = sessions.get(String.valueOf(c.param("link_access_token")));
            Member t = no == null ? null : members.get(no);
            if (t == null || t.no != num(c.param("link_member_no"), -1)) return fail(11236, "Invalid link access token.");
            if (m.type != 0 || t.no == m.no) return fail(10001, "Only a guest account links.");
            if (c.path.endsWith("/check")) {
                return characterList(t).size() == 0 ? ok() : Reply.json(obj("return_code", 13004, "return_message",
                        "The account has game data.", "character_info_list", characterList(m)));
            }
            if (!"N".equals(c.param("overwrite_yn"))) {
                for (Character ch : characters.values()) ch.member = ch.member == t.no ? m.no : ch.member == m.no ? t.no : ch.member;
            }
            drop(m);
            return login(t, newToken(refreshTokens, t.no));
        });
        member(AUTH2 + "wakeup", (c, m) -> {
            m.sleeping = false;
            return ok();
        });
        member(AUTH3 + "heartbeat", (c, m) -> ok("server_timestamp", System.currentTimeMillis(), "access_token", token(c),
                "notice_info", noticeInfo, "update_info", updateInfo));

        Route valid = c -> {
            String id = c.param("member_id");
            if (empty(id)) return fail(10001, "Invalid Param");
            boolean exists = find((int) num(c.param("join_type"), 1), id) != null;
            return ok("account_exist", exists ? "Y" : "N", "account_create_possible", !exists && !empty(c.param("password")) ? "Y" : "N");
        };
        route(AUTH2 + "valid_account", valid);
        route(AUTH3 + "valid_register", valid);
        route(AUTH3 + "check_use_game", c -> {
            Member m = byRefresh(c.param("refresh_token"));
            return ok("context", obj("game_use_yn", m != null && m.played ? "Y" : "N"));
        });
        route(AUTH3 + "fragment_complete", c ->
                ok("context", obj("refresh_token_delete_yn", byRefresh(c.param("refresh_token")) == null ? "Y" : "N")));

        // App login: the companion app (not here) hands the temp code back as the auth code.
        route(AUTH3 + "tempcode", c -> {
            if (empty(c.param("device_id"))) return fail(10001, "Invalid Param");
            String code = UUID.randomUUID().toString();
            tempCodes.put(code, c.param("device_id"));
            return ok("tempcode", code);
        });
        route(AUTH3 + "valid_authcode", c -> {
            String device = tempCodes.remove(String.valueOf(c.param("authcode")));
            if (device == null || !device.equals(c.param("device_id"))) return fail(10102, "Invalid authcode.");
            int type = (int) num(c.param("login_type"), 1);
            Member m = find(type, device) != null ? find(type, device) : create(type, device, null);
            return ok("refresh_token", newToken(refreshTokens, m.no));
        });

        member(AUTH2 + "valid_character", (c, m) -> {
            long no = num(c.param("nickname_no"), num(c.param("character_no"), -1));
            if (no <= 0) return fail(10001, "Invalid nickname_no.");
            if (!characters.containsKey(no)) {
                String name = c.param("character_name");
                addCharacter(m.no, no, empty(name) ? "Character" + no : name, "1");
            }
            Character ch = characters.get(no);
            if (ch.member != m.no) return fail(10301, "The character belongs to another member.");
            m.character = no;
            return ok("character_no", no, "character_name", ch.name, "world_id", ch.world);
        });
        member(AUTH2 + "game_access_token", (c, m) -> ok("game_access_token", UUID.randomUUID().toString().replace("-", "")));
        member(AUTH2 + "web_access_token", (c, m) -> ok("token", UUID.randomUUID().toString().replace("-", "")));

        // The SDK's online access token (game friends); the community's are CommunityEndpoints'.
        member(AUTH3 + "login/pc/member_no/", (c, m) -> ok("access_token", newToken(onlineTokens, m.no),
                "refresh_token", UUID.randomUUID().toString().replace("-", ""), "expire_in", EXPIRES));

        // Passwords and e-mail.
        route(AUTH2 + "member/password", c -> {
            String email = c.param("email");
            for (Member m : members.values()) {
                if (email != null && (email.equalsIgnoreCase(m.email) || (kind(m.type) == 1 && email.equalsIgnoreCase(m.id)))) {
                    mails.add(new String[]{email, "password reset", null});
                    return ok();
                }
            }
            return fail(10102, "No account uses this e-mail.");
        });
        member(AUTH2 + "member/", (c, m) -> {
            if (empty(c.param("email"))) return fail(10001, "Invalid Param");
            m.pendingEmail = c.param("email");
            m.certExpire = System.currentTimeMillis() + 24 * 3600 * 1000L;
            String code = newToken(certCodes, m.no);
            mails.add(new String[]{m.pendingEmail, "e-mail certification", baseUrl() + "/mail/certify/" + code});
            return ok();
        });
        route("/mail/certify/", c -> {
            Long no = certCodes.remove(last(c));
            Member m = no == null ? null : members.get(no);
            if (m == null || m.certExpire < System.currentTimeMillis()) return Reply.html(page("The link has expired."));
            m.email = m.pendingEmail;
            m.certified = true;
            return Reply.html(page("E-mail certified."));
        });
        MemberRoute certified = (c, m) -> ok("certified_email", m.certified, "email", m.certified || m.pendingEmail == null ? m.email : m.pendingEmail,
                "expires_in", Math.max(0, (m.certExpire - System.currentTimeMillis()) / 1000), "valid_date", m.certExpire > System.currentTimeMillis());
        member(MEMBER2 + "setting/certified_email/member_no/", certified);
        member(AUTH3 + "certified_email/member_no/", certified);
        member(MEMBER2 + "check_password", (c, m) ->
                Objects.equals(m.password, c.param("password")) ? ok() : fail(10104, "The password does not match."));
        MemberRoute setPassword = (c, m) -> {
            String current = c.param("current_password");
            String password = c.param("new_password") != null ? c.param("new_password") : c.param("password");
            if (current != null && !current.equals(m.password)) return fail(10104, "The password does not match.");
            if (empty(password)) return fail(10001, "Invalid Param");
            m.password = password;
            return ok();
        };
        member(AUTH2 + "password", setPassword);
        member(MEMBER2 + "password", setPassword);
        // Type 2 is the password; other types are kept as given.
        member(MEMBER2 + "user_info", (c, m) -> {
            String type = c.param("type"), value = c.param("value");
            if (empty(type) || empty(value)) return fail(10001, "Invalid Param");
            if ("2".equals(type)) m.password = value;
            else m.info.put(type, value);
            return ok();
        });

        // Push: service push (api 8 / 9) and the game / night push consents (api 21 / 22, settings).
        member(MEMBER2 + "status/service/push/", (c, m) -> ok("is_active", m.servicePush));
        member(MEMBER2 + "setting/service/push/", (c, m) -> {
            String v = last(c);
            m.servicePush = "1".equals(v) || "true".equalsIgnoreCase(v) || "Y".equalsIgnoreCase(v);
            return ok("is_active", m.servicePush);
        });
        member(MEMBER3 + "pushInfo", (c, m) -> {
            if (!"GET".equals(c.method)) {
                String type = c.param("type"), value = c.param("value");
                if (!"Y".equals(value) && !"N".equals(value)) return fail(10001, "Invalid Param");
                if ("1".equals(type)) m.gamePush = value;
                else if ("2".equals(type)) m.nightPush = value;
                else return fail(10001, "Invalid Param");
            }
            return ok("member_push_info", pushInfo(m));
        });
        member(MEMBER3 + "push/game_first/active/", (c, m) -> {
            m.gamePush = "1".equals(last(c)) ? "Y" : "N";
            return ok("member_push_info", pushInfo(m));
        });

        // Terms: the list for this game and language, and the member's agreements.
        route(MEMBER3 + "get_terms/", c -> {
            if (!marketGameId().equals(c.param("market_game_id"))) return fail(10001, "Unknown market_game_id.");
            String lang = last(c), url = baseUrl() + "/terms/game_id/" + gameId() + "/";
            JsonArray terms = new JsonArray();
            terms.add(obj("term_type", 1, "term_seq", 1, "title", "Terms of Service", "term_url", url + "termsOfService?lang=" + lang,
                    "use_yn", "Y", "require_yn", "Y", "include_push_term_yn", "N", "include_night_push_term_yn", "N", "sort", 1));
            terms.add(obj("term_type", 2, "term_seq", 1, "title", "Privacy Policy", "term_url", url + "privacyPolicy?lang=" + lang,
                    "use_yn", "Y", "require_yn", "Y", "include_push_term_yn", "N", "include_night_push_term_yn", "N", "sort", 2));
            terms.add(obj("term_type", 4, "term_seq", 1, "title", "Game notifications", "term_url", url + "policyManagement?lang=" + lang,
                    "use_yn", "Y", "require_yn", "N", "include_push_term_yn", "Y", "include_night_push_term_yn", "N", "sort", 3));
            return ok("company_name", "Stand-in Games", "guest_push_popup_use_yn", "N", "terms_info_list", terms);
        });
        member(MEMBER3 + "set_terms", (c, m) -> {
            JsonElement list = c.json().get("terms_list");
            if (list == null || !list.isJsonArray()) return fail(10001, "Invalid Param");
            m.terms = list.getAsJsonArray();
            return ok();
        });

        // SDK web: resources, community URLs by key, popup notices.
        route("/api/resource/game_id/", c -> {
            String value = resources.get(String.valueOf(c.param("key")));
            return value == null ? Reply.json(obj("return_code", 40401, "return_message", "No resource for this key.", "value", ""))
                    : ok("value", value);
        });
        route("/resource/game_id/", c -> ok("value",
                config.getAsJsonObject("CONFIG_INFO").get("COMMUNITY_HOME_URL").getAsString() + "?board_key=" + last(c)));
        route("/api/notice/popup/list/market_game_id/", c ->
                marketGameId().equals(last(c)) ? ok("notice_list", popupNotices) : fail(10001, "Unknown market_game_id."));
        route("/api/notice/popup/manual/game_id/", c -> {
            String url = manualNotices.get(last(c));
            return url == null ? fail(40401, "No notice at this location.") : ok("return_url", url);
        });
        route("/gds/info", c -> {
            String lang = String.valueOf(c.headers.get("accept-language"));
            return ok("nation", lang.contains("-") && lang.length() > lang.indexOf('-') + 1
                    ? lang.substring(lang.indexOf('-') + 1).toUpperCase() : "KR");
        });
        for (String prefix : new String[]{"/terms/", "/v2/terms/", "/external/help/", "/inquiry/", "/event/list/", "/exitpopup/",
                "/coupon/input/", "/notice/", "/freecharge/", "/invite/", "/withdraw/"}) {
            route(prefix, c -> Reply.html(page(c.path)));
        }

        // Billing items (orders and confirms are BillingEndpoints').
        member("/billing/v2/item/market_game_id/", (c, m) -> {
            if (!marketGameId().equals(after(c.path, "market_game_id"))) return fail(10001, "Unknown market_game_id.");
            JsonArray list = new JsonArray();
            for (JsonObject item : items.values()) {
                if (item.get("item_type").getAsString().equals(after(c.path, "item_type"))) {
                    JsonObject copy = item.deepCopy();
                    copy.addProperty("currency", c.param("currency"));
                    list.add(copy);
                }
            }
            return ok("context", obj("item_info", list));
        });
        member("/billing/v2/item/item_id/", (c, m) -> {
            JsonObject item = item(last(c));
            if (item == null) return fail(40401, "No such item.");
            item.addProperty("currency", c.param("currency"));
            return ok("context", item);
        });
        // The member's subscription to an item: GET reads it, DELETE cancels it.
        member("/billing/v2/order/subscribe/info", (c, m) -> {
            JsonObject item = item(String.valueOf(c.param("item_id")));
            if (item == null) return fail(40401, "No such item.");
            Set<String> held = subscriptions.computeIfAbsent(m.no, k -> new LinkedHashSet<>());
            if ("DELETE".equals(c.method) && !held.remove(c.param("item_id"))) return fail(40402, "No subscription to this item.");
            item.addProperty("subscribe_yn", held.contains(c.param("item_id")) ? "Y" : "N");
            return ok("context", item);
        });

        member("/coupon/v2/sdk/use", (c, m) -> {
            Set<String> used = coupons.get(String.valueOf(c.param("coupon_id")));
            if (used == null) return fail(50001, "Invalid coupon.");
            if (!used.add(m.no + "/" + c.param("nickname_no"))) return fail(50002, "The coupon has already been used.");
            return ok("coupon_id", c.param("coupon_id"));
        });
        member("/event/promotion/getExitInfo", (c, m) -> ok("promotion_list", new JsonArray()));

        // Member search by character name or Facebook id (api 108).
        member(MEMBER3 + "info", (c, m) -> {
            String type = c.param("search_type");
            JsonElement values = c.json().get("values");
            if (empty(type) || values == null || !values.isJsonArray()) return fail(10001, "Invalid Param");
            JsonArray found = new JsonArray();
            for (JsonElement v : values.getAsJsonArray()) {
                for (Character ch : characters.values()) {
                    Member owner = members.get(ch.member);
                    boolean hit = "CHARACTER_NAME".equals(type) ? ch.name.equals(v.getAsString())
                            : "FACEBOOK_ID".equals(type) && owner != null && owner.type == 2 && owner.id.equals(v.getAsString());
                    if (hit && owner != null) {
                        found.add(obj("member_no", owner.no, "nickname_no", ch.no, "character_name", ch.name, "world_id", ch.world,
                                "facebook_id", owner.type == 2 ? owner.id : null));
                    }
                }
            }
            return ok("account_infos", found);
        });
        // MSDK friends' characters by provider (open) id.
        route("/member/v1.0/character/info", c -> {
            JsonElement ids = c.json().get("member_id_list");
            JsonArray found = new JsonArray();
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                for (Member mm : members.values()) {
                    Character ch = characters.get(mm.character);
                    if (mm.id.equalsIgnoreCase(id.getAsString())) {
                        found.add(obj("member_no", String.valueOf(mm.no), "member_nickname_no", ch == null ? null : String.valueOf(ch.no),
                                "provider_id", mm.id, "nickname", ch == null ? mm.nickname : ch.name,
                                "server_id", ch == null ? null : ch.world, "profile_img", ""));
                    }
                }
            }
            return Reply.json(obj("response_code", 0, "message", "Success", "value", obj("friend_character_infos", found)));
        });

        // Game friends (graph): {game}/friend/{member_no}/{nickname_no} lists, {game}/friend/add adds.
        route("/graph/v1.0/", c -> {
            Long no = onlineTokens.get(token(c));
            Member m = no == null ? null : members.get(no);
            if (m == null) return Reply.json(obj("result", 11236, "message", "Invalid online access token."));
            if (c.path.endsWith("/friend/add")) {
                Character me = characters.get(num(c.param("nickname_no"), m.character));
                if (me == null || me.member != m.no) return Reply.json(obj("result", 10301, "message", "No character set."));
                JsonElement infos = c.json().get("friends_info");
                JsonArray added = new JsonArray();
                for (JsonElement f : infos != null && infos.isJsonArray() ? infos.getAsJsonArray() : new JsonArray()) {
                    JsonObject info = f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
                    Character to = characters.get(info.has("to_character_no") ? info.get("to_character_no").getAsLong() : -1);
                    boolean memberOk = !info.has("to_member_no") || info.get("to_member_no").getAsLong() == (to == null ? -1 : to.member);
                    if (to != null && memberOk && to.no != me.no && friendsOf(me.no).add(to.no)) {
                        friendsOf(to.no).add(me.no);
                        added.add(friend(to));
                    }
                }
                return Reply.json(obj("result", 0, "message", "Success", "value", added));
            }
            String[] parts = c.path.split("/");
            Character me = characters.get(num(parts[parts.length - 1], -1));
            if (me == null || me.member != m.no || !String.valueOf(m.no).equals(parts[parts.length - 2])) {
                return Reply.json(obj("result", 10301, "message", "No such character of this member."));
            }
            int page = (int) Math.max(1, num(c.param("page"), 1)), size = (int) Math.max(1, num(c.param("size"), 20));
            List<Long> all = new ArrayList<>(friendsOf(me.no));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                list.add(friend(characters.get(all.get(i))));
            }
            return Reply.json(obj("result", 0, "message", "Success", "value", list,
                    "pagination", obj("page", page, "size", size, "total_count", all.size())));
        });
    }
}
