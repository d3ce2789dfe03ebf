/*
 * Stand-in for the community's web server: its pages (home, main, write, notification, guest book)
 * and APIs (online access token issue / refresh, feed media upload, character image upload).
 * Tokens it issues are checked on later calls; uploads are kept and readable through uploads().
 * The config points COMMUNITY_* keys at the paths below (guest book: GUEST_BOOK + "%s/%s").
 */
package standin;

import com.google.gson.JsonObject;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommunityEndpoints {
    public static final String HOME = "/community/home";
    public static final String MAIN = "/community/main";
    public static final String WRITE = "/community/write";
    public static final String NOTIFICATION = "/community/notification";
    public static final String GUEST_BOOK = "/community/guestbook/";
    public static final String ISSUE_TOKEN = "/community/api/v1/GetOnlineAccessToken";
    public static final String REFRESH_TOKEN = "/community/api/v1/GetReOnlineAccessToken";
    public static final String CREATE_MEDIA = "/community/api/v1/CreateFeedMedia";
    public static final String CHARACTER_IMAGE = "/community/gameinfo/v1/CreateCharacterImage";
    public static final long EXPIRE_SECONDS = 3600;

    private static final Map<String, Token> byAccess = new ConcurrentHashMap<>();
    private static final Map<String, Token> byRefresh = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> tempCards = new ConcurrentHashMap<>();
    private static final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
    private static final AtomicLong seq = new AtomicLong();

    private CommunityEndpoints() {
    }

    static void install(StandInServer s) {
        // Installing drops every token, temp card and upload kept so far; seq is not reset, so
        // numbers keep rising across installs.
        byAccess.clear();
        byRefresh.clear();
        tempCards.clear();
        uploads.clear();
        s.route(HOME, c -> page(c, "home", ""));
        s.route(MAIN, c -> page(c, "main", ""));
        s.route(NOTIFICATION, c -> page(c, "notification", ""));
        s.route(WRITE, c -> page(c, "write", writeList(c.param("temp_card_no"))));
        s.route(GUEST_BOOK, c -> {
            // For /community/guestbook/12/34 owner is {"12","34"}; a further part such as /12/34/x
            // is ignored, and /12 alone gets 404.
            String[] owner = c.path.substring(GUEST_BOOK.length()).split("/");
            if (owner.length < 2 || owner[0].isEmpty() || owner[1].isEmpty()) {
                return Reply.status(404, "guest book needs /member_no/nickname_no");
            }
            return page(c, "guestbook", "<p id=\"owner\" data-member-no=\"" + esc(owner[0]) + "\" data-nickname-no=\""
                    + esc(owner[1]) + "\"></p>");
        });
        s.route(ISSUE_TOKEN, CommunityEndpoints::issue);
        s.route(REFRESH_TOKEN, CommunityEndpoints::refresh);
        s.route(CREATE_MEDIA, CommunityEndpoints::createMedia);
        s.route(CHARACTER_IMAGE, CommunityEndpoints::characterImage);
    }

    /** True for an online access token this server issued and that has not expired or been replaced. */
    public static boolean isOnlineAccessToken(String token) {
        return valid(token) != null;
    }

    /** Every upload received so far (media and character images), oldest first. */
    public static List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    // ---- pages ----

    private static Reply page(Call c, String name, String extra) {
        // A page counts as signed in only when the authorization cookie holds an online access
        // token from issue or refresh that has not expired.
        boolean signedIn = valid(cookies(c).get("authorization")) != null;
        StringBuilder html = new StringBuilder("<html><head><title>Community ").append(name).append("</title></head>")
                .append("<body data-page=\"").append(name).append("\" data-signed-in=\"").append(signedIn).append("\">");
        if (!signedIn) {
            // The page asks the app for a token through its JS bridge.
            html.append("<script>window._StoveJSBridge && _StoveJSBridge.invoke('requestAccessToken', '{}', 'auth');</script>");
        }
        for (String key : new String[]{"board_key", "r_tag", "w_tag", "temp_card_no"}) {
            String value = c.param(key);
            if (value != null && !value.isEmpty()) {
                html.append("<p class=\"").append(key).append("\">").append(esc(value)).append("</p>");
            }
        }
        return Reply.html(html.append(extra).append("</body></html>").toString());
    }

    private static String writeList(String tempCardNo) {
        StringBuilder list = new StringBuilder("<ul id=\"media\">");
        for (Upload u : uploads()) {
            if (tempCardNo != null && tempCardNo.equals(u.tempCardNo)) {
                list.append("<li data-media-no=\"").append(u.no).append("\">").append(esc(u.fields.get("media_type"))).append("</li>");
            }
        }
        return list.append("</ul>").toString();
    }

    // ---- token APIs: {"return_code":0,"return_message":"Success","context":{access_token, refresh_token, expire_in}} ----

    private static Reply issue(Call c) {
        String mobile = str(c.json(), "mobile_access_token");
        if (mobile.isEmpty()) {
            return fail(40100, "mobile_access_token is missing");
        }
        return tokenReply(newToken(mobile));
    }

    private static Reply refresh(Call c) {
        // Refreshing consumes the refresh token and drops the old access token, so each refresh
        // token works once and the earlier access token stops being valid.
        Token old = byRefresh.remove(str(c.json(), "refresh_token"));
        if (old == null) {
            return fail(40102, "Invalid refresh token");
        }
        byAccess.remove(old.access);
        return tokenReply(newToken(old.mobile));
    }

    private static Token newToken(String mobile) {
        Token t = new Token("oat-" + UUID.randomUUID(), "ort-" + UUID.randomUUID(), mobile,
                System.currentTimeMillis() + EXPIRE_SECONDS * 1000L);
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        return t;
    }

    private static Reply tokenReply(Token t) {
        JsonObject context = new JsonObject();
        context.addProperty("access_token", t.access);
        context.addProperty("refresh_token", t.refresh);
        context.addProperty("expire_in", EXPIRE_SECONDS);
        return success(context);
    }

    // ---- uploads (multipart) ----

    // Header "Authorization": online access token. Success context: temp_card_no (new unless an
    // issued one was sent), media_no, media_type, media_file_size (bytes received).
    private static Reply createMedia(Call c) {
        if (valid(c.headers.get("authorization")) == null) {
            return fail(40101, "Invalid online access token");
        }
        Upload u = Upload.parse(c);
        if (u == null) {
            return fail(40000, "multipart/form-data expected");
        }
        Part file = u.files.get("media_file");
        if (file == null) {
            return fail(40001, "media_file is missing");
        }
        String card = u.fields.get("temp_card_no");
        // An absent, empty or "-1" temp_card_no opens a new card; any other value must be a card
        // opened since install. Card and media numbers share seq, so on a fresh run the first
        // upload gets card TC1 and media_no 2.
        if (card == null || card.isEmpty() || "-1".equals(card)) {
            card = "TC" + seq.incrementAndGet();
            tempCards.put(card, true);
        } else if (!tempCards.containsKey(card)) {
            return fail(40004, "Unknown temp_card_no");
        }
        u.tempCardNo = card;
        keep(u);
        JsonObject context = new JsonObject();
        context.addProperty("temp_card_no", card);
        context.addProperty("media_no", u.no);
        context.addProperty("media_type", u.fields.get("media_type"));
        context.addProperty("media_file_size", file.content.length());
        return success(context);
    }

    // Header "authorization": mobile access token, which must be the one the body's online
    // access_token was issued for. Success context: nickname_no, image_no, size.
    private static Reply characterImage(Call c) {
        Upload u = Upload.parse(c);
        if (u == null) {
            return fail(40000, "multipart/form-data expected");
        }
        Token t = valid(u.fields.get("access_token"));
        if (t == null) {
            return fail(40101, "Invalid online access token");
        }
        if (!t.mobile.equals(c.headers.get("authorization"))) {
            return fail(40103, "Mobile access token does not match");
        }
        Part image = u.files.get("profile_img");
        String nicknameNo = u.fields.get("nickname_no");
        if (image == null || nicknameNo == null || nicknameNo.isEmpty()) {
            return fail(40001, image == null ? "profile_img is missing" : "nickname_no is missing");
        }
        keep(u);
        JsonObject context = new JsonObject();
        context.addProperty("nickname_no", nicknameNo);
        context.addProperty("image_no", u.no);
        context.addProperty("size", image.content.length());
        return success(context);
    }

    private static void keep(Upload u) {
        u.no = seq.incrementAndGet();
        uploads.add(u);
    }

    // ---- helpers ----

    private static Token valid(String access) {
        Token t = access == null ? null : byAccess.get(access);
        // Expiry is checked on each use; expired tokens stay in the maps but count as absent.
        return t != null && t.expiresAt > System.currentTimeMillis() ? t : null;
    }

    private static Map<String, String> cookies(Call c) {
        Map<String, String> map = new LinkedHashMap<>();
        String header = c.headers.get("cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    private static String str(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static Reply success(JsonObject context) {
        JsonObject json = new JsonObject();
        json.addProperty("return_code", 0);
        json.addProperty("return_message", "Success");
        json.add("context", context);
        return Reply.json(json);
    }

    private static Reply fail(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("return_code", code);
        json.addProperty("return_message", message);
        return Reply.json(json);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static final class Token {
        final String access, refresh, mobile;
        final long expiresAt;

        Token(String access, String refresh, String mobile, long expiresAt) {
            this.access = access;
            this.refresh = refresh;
            this.mobile = mobile;
            this.expiresAt = expiresAt;
        }
    }

    /** One received multipart upload: its path, headers (lower-case keys), text fields and files. */
    public static final class Upload {
        /**
         * The [; ] before name keeps this from matching inside filename=.
         */
        private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
        private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
        public long no;
        public String tempCardNo;

        private Upload(String path, Map<String, String> headers) {
            this.path = path;
            this.headers = headers;
        }

        static Upload parse(Call c) {
            String type = c.headers.get("content-type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0 || c.body == null) {
                return null;
            }
            // For content-type multipart/form-data; boundary="abc" the separator is --abc.
            String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            Upload u = new Upload(c.path, c.headers);
            for (String part : c.body.split(Pattern.quote(boundary))) {
                // The piece after the closing --abc-- starts with --, which ends parsing.
                if (part.startsWith("--")) {
                    break;
                }
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = find(NAME, headers);
                String fileName = find(FILE_NAME, headers);
                if (name == null) {
                    continue;
                }
                // A part with a filename goes to files, one without to fields; a repeated name
                // keeps the last.
                if (fileName == null) {
                    u.fields.put(name, content);
                } else {
                    u.files.put(name, new Part(name, fileName, find(TYPE, headers), content));
                }
            }
            return u;
        }

        private static String find(Pattern p, String text) {
            Matcher m = p.matcher(text);
            return m.find() ? m.group(1) : null;
        }
    }

    /** A file part; content is the body text as the server decoded it. */
    public static final class Part {
        public final String name, fileName, contentType, content;

        Part(String name, String fileName, String contentType, String content) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }
    }
}
