package com.sg.fennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.fenvozo.stovesdk.community.fragment.CommunityMainFragment;
import com.fenvozo.stovesdk.feed.CommunityDataReceiver;
import com.fenvozo.stovesdk.feed.view.FeedWebView;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovelog.StoveLog;
import com.fenvozo.stovelog.model.builder.CustomLogBuilder;
import com.fenvozo.stovelog.model.builder.LevelUpLogBuilder;
import com.fenvozo.stovelog.model.builder.PurchaseLogBuilder;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CommunityEndpoints;
import standin.LogEndpoints;

/** The community, the JS bridge, the heartbeat and receivers, and the logs, from the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class CommunityAndBackgroundJobsTest {
    private Game game;
    private JsonObject config;
    private final List<String[]> inbox = new ArrayList<>();

    @Before
    public void start() throws Exception {
        game = new Game();
        game.call("invoke 0 {}");
        config = next("OnInitialize").getAsJsonObject("config_info");
        game.call("invoke 16 {}");
        game.agreeTerms();
        next("OnLogin");
    }

    @After
    public void stop() {
        game.stop();
    }

    /** The community opens in its own activity on the configured page; the page closes it. */
    @Test
    public void communityActivityLoadsTheHomePageAndItsCloseReturnsToTheGame() {
        game.call("invoke 4 {\"ui_num\":200,\"community_sub_process\":true}");
        JsonObject token = next("OnOnlineAccessToken");
        assertEquals(0, token.get("return_code").getAsInt());
        assertTrue(CommunityEndpoints.isOnlineAccessToken(token.get("access_token").getAsString()));

        Activity community = game.top();
        assertEquals("StoveCommunityActivity", community.getClass().getSimpleName());
        assertTrue(community.getFragmentManager().getFragments().get(0) instanceof CommunityMainFragment);
        FeedWebView web = find(community.getWindow().getDecorView(), FeedWebView.class);
        String home = config.get("COMMUNITY_HOME_URL").getAsString();
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(home).contains("authorization=" + token.get("access_token").getAsString()));

        // The page's data goes to the game's process as a broadcast, which Android hands to the
        // manifest's CommunityDataReceiver; the harness does that part here.
        StoveJSBridge bridge = bridgeOf(web);
        bridge.invoke("sendingDataToClient", "{\"score\":7}", "");
        game.settle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent message = sent.get(sent.size() - 1);
        assertEquals(CommunityDataReceiver.MESSAGE_FROM_WEB, message.getAction());
        new CommunityDataReceiver().onReceive(RuntimeEnvironment.getApplication(), message);

        // closeCommunity reaches the activity, its close listener, which finishes; the game then
        // gets the launch result and, on the return to MainActivity, the kept web messages.
        bridge.invoke("closeCommunity", "{\"return_code\":0,\"return_message\":\"closed\"}", "");
        game.settle();
        assertEquals("MainActivity", game.screen());
        JsonObject launch = next("OnLaunchUI");
        assertEquals(200, launch.get("ui_num").getAsInt());
        assertEquals("closed", launch.get("return_message").getAsString());
        JsonObject result = next("OnResult");
        assertEquals(301, result.get("api_id").getAsInt());
        assertEquals("{\"score\":7}", result.getAsJsonArray("message").get(0).getAsJsonObject().get("received_data").getAsString());

        // Back in the game, a window's page data reaches the game directly again.
        game.call("invoke 4 {\"ui_num\":200}");
        bridgeOf(find(game.top().getWindow().getDecorView(), FeedWebView.class)).invoke("sendingDataToClient", "{\"score\":12}", "");
        game.settle();
        assertEquals(35, next("OnResult").get("api_id").getAsInt());
    }

    /** The guest book (ui 206) opens in the community activity on the member's page. */
    @Test
    public void guestBookInTheCommunityActivityLoadsTheMembersPage() {
        game.call("invoke 7 {\"character_no\":66}");
        game.call("invoke 4 {\"ui_num\":206,\"community_sub_process\":true}");
        FeedWebView web = find(game.top().getWindow().getDecorView(), FeedWebView.class);
        assertEquals(game.server.baseUrl() + CommunityEndpoints.GUEST_BOOK + "100001/66", shadowOf(web).getLastLoadedUrl());
    }

    /** The page's calls through _StoveJSBridge reach the SDK and are answered on the page. */
    @Test
    public void pageCallsThroughTheJsBridgeReachTheSdk() throws Throwable {
        game.call("invoke 4 {\"ui_num\":200}");
        String token = next("OnOnlineAccessToken").get("access_token").getAsString();
        assertTrue(game.top().getFragmentManager().getFragments().get(0) instanceof CommunityMainFragment);
        FeedWebView web = find(game.top().getWindow().getDecorView(), FeedWebView.class);
        StoveJSBridge bridge = bridgeOf(web);

        bridge.invoke("requestAccessToken", "{}", "auth");
        game.settle();
        String callback = shadowOf(web).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:StoveJSBridge.callback(\"auth\", null, "));
        assertTrue(callback, callback.contains(token));
        assertEquals("null", bridge.invokeSync("getDeviceInfo", "{}"));
        bridge.invoke("getDeviceInfo", "{}", "device"); // push_id: the token XG push registered
        game.settle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains(XGPushConfig.getToken(RuntimeEnvironment.getApplication())));

        bridge.invoke("sendingDataToClient", "{\"score\":7}", "");
        game.settle();
        JsonObject data = next("OnResult");
        assertEquals(35, data.get("api_id").getAsInt());
        assertEquals("{\"score\":7}", data.get("received_data").getAsString());
        bridge.invoke("sendCustomAction", "{\"custom_action_info\":{\"action_type\":\"web_like\",\"action_param\":{\"card\":9}}}", "");
        assertTrue(LogEndpoints.awaitCount(5, 5000)); // after the sign-in's initialize, login, activate and heartbeat
        assertEquals(9, logged("web_like").getAsJsonObject("custom_action_info").getAsJsonObject("action_param").get("card").getAsInt());

        // In a window the close pops the fragment; the game gets the page's code and data.
        bridge.invoke("closeCommunity", "{\"return_code\":3,\"return_message\":\"done\",\"received_data\":\"r1\"}", "");
        game.settle();
        assertTrue(game.top().getFragmentManager().getFragments().isEmpty());
        JsonObject launch = next("OnLaunchUI");
        assertEquals(3, launch.get("return_code").getAsInt());
        assertEquals("r1", launch.get("received_data").getAsString());
    }

    /** The online access token is issued, refreshed (the old one dies) and then reused. */
    @Test
    public void onlineAccessTokenIsIssuedAndRefreshedByTheServer() {
        game.call("invoke 100 {}");
        JsonObject issued = next("OnOnlineAccessToken");
        assertEquals(0, issued.get("return_code").getAsInt());
        String first = issued.get("access_token").getAsString();
        assertTrue(CommunityEndpoints.isOnlineAccessToken(first));

        game.call("invoke 101 {}");
        JsonObject refreshed = next("OnOnlineAccessToken");
        assertEquals(101, refreshed.get("api_id").getAsInt());
        String second = refreshed.get("access_token").getAsString();
        assertFalse(second.equals(first));
        assertTrue(CommunityEndpoints.isOnlineAccessToken(second));

        game.call("invoke 100 {}");
        assertEquals(second, next("OnOnlineAccessToken").get("access_token").getAsString());
    }

    /** The profile image upload (ui 205) posts the file; a missing file is refused. */
    @Test
    public void profileImageUploadPostsTheFile() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.png");
        Files.write(image.toPath(), "face-image-bytes".getBytes("UTF-8"));
        game.call("invoke 7 {\"character_no\":77}");
        game.call("invoke 4 {\"ui_num\":205,\"profile_img\":\"" + image + "\"}");
        JsonObject launch = next("OnLaunchUI");
        assertEquals(205, launch.get("ui_num").getAsInt());
        assertEquals(0, launch.get("return_code").getAsInt());
        CommunityEndpoints.Upload upload = CommunityEndpoints.uploads().get(0);
        assertEquals("face-image-bytes", upload.files.get("profile_img").content);
        assertEquals("77", upload.fields.get("nickname_no"));

        game.call("invoke 4 {\"ui_num\":205,\"profile_img\":\"" + image + ".gone\"}");
        assertEquals(39002, next("OnLaunchUI").get("return_code").getAsInt());
        assertEquals(1, CommunityEndpoints.uploads().size());
    }

    /** The heartbeat reaches the server; its notice, ban and update answers show their screens. */
    @Test
    public void heartbeatAnswersShowNoticeBanAndUpdate() throws Exception {
        tick(); // a plain answer shows nothing
        assertEquals("MainActivity", game.screen());

        game.server.setNoticeInfo(info("notice_code", 1), null);
        tick();
        assertEquals("StoveActivity [NoticeFragment]", screen("StoveActivity [NoticeFragment]"));
        assertTrue(LogEndpoints.awaitCount(3, 5000));
        logged("heartbeat"); // logged once the server has answered
        // Under a screen the game is paused and so is the heartbeat; once the screen closes the game
        // resumes and beats at once.
        game.server.setNoticeInfo(info("notice_code", 2), null);
        tick();
        assertEquals("StoveActivity [NoticeFragment]", game.screen());
        game.top().finish();
        assertEquals("StoveActivity [BanFragment]", screen("StoveActivity [BanFragment]"));
        game.server.setNoticeInfo(null, info("update_code", 2));
        game.top().finish();
        assertEquals("StoveActivity [UpdateFragment]", screen("StoveActivity [UpdateFragment]"));
    }

    /** Pausing the game stops the heartbeat; resuming sends one at once. */
    @Test
    public void heartbeatStopsOnPauseAndBeatsOnResume() {
        game.call("pause");
        game.server.setNoticeInfo(info("notice_code", 1), null);
        tick();
        tick();
        assertEquals("MainActivity", game.screen());
        game.call("resume");
        assertEquals("StoveActivity [NoticeFragment]", screen("StoveActivity [NoticeFragment]"));
    }

    /** The game's actions and the builders' events reach the log server with their fields. */
    @Test
    public void actionsAndBuiltEventsReachTheLogServer() throws Exception {
        assertEquals("true", game.call("sendAction stage_clear 1 {\"stage\":3}"));
        game.call("sendAction purchase 1 {\"item\":\"gem\"}");
        StoveLog log = StoveLog.getInstance(RuntimeEnvironment.getApplication());
        log.sendEvent(new LevelUpLogBuilder().setCharacterLevel(12).setCharacterName("Hero").build());
        log.sendEvent(new PurchaseLogBuilder().setItemId("gem").setPrice("1.99").setCurrency("USD")
                .setPurchaseData("{\"order\":\"o1\"}").build());
        log.sendEvent(new CustomLogBuilder().setCustomActionType("tutorial").setCategory1("c1").setCategory2("c2").build());
        assertTrue(LogEndpoints.awaitCount(9, 5000)); // with the sign-in's initialize, login, activate and heartbeat

        JsonObject clear = logged("stage_clear");
        assertEquals("100001", clear.get("member_no").getAsString());
        assertEquals("STANDIN_GAME", clear.get("app_id").getAsString());
        assertEquals(3, clear.getAsJsonObject("custom_action_info").getAsJsonObject("action_param").get("stage").getAsInt());
        assertEquals("gem", logged("purchase").getAsJsonObject("action_info").getAsJsonObject("action_param").get("item").getAsString());
        JsonObject levelUp = logged("levelup");
        assertEquals("12", levelUp.getAsJsonObject("character_info").get("level").getAsString());
        assertEquals("Hero", levelUp.getAsJsonObject("character_info").get("character_name").getAsString());
        JsonObject bought = logged("purchase", 1).getAsJsonObject("action_info").getAsJsonObject("action_param");
        assertEquals("1.99", bought.get("price").getAsString());
        assertEquals("o1", bought.getAsJsonObject("extra").get("order").getAsString());
        JsonObject custom = logged("tutorial").getAsJsonObject("custom_action_info");
        assertEquals("c1", custom.get("action_category1").getAsString());
        assertEquals("c2", custom.get("action_category2").getAsString());
    }

    /** Logs made on mobile data with Wi-Fi-only set, or while the server is down, go later. */
    @Test
    public void logsKeptOfflineOrWhileTheServerIsDownAreSentAtTheNextChance() throws Exception {
        game.call("sendAction first 0 {}");
        assertTrue(LogEndpoints.awaitCount(5, 5000)); // with the sign-in's four
        game.call("setLogSettings {\"use_network\":\"WIFI\"}"); // the device is on mobile data
        game.call("sendAction on_mobile 0 {}");
        game.call("setLogSettings {\"use_network\":\"BOTH\",\"host\":\"http://127.0.0.1:1/std_log\"}");
        game.call("sendAction server_down 0 {}");
        game.call("setLogSettings {\"host\":\"" + game.server.baseUrl() + LogEndpoints.PATH + "\"}");
        game.call("sendAction back 0 {}");
        assertTrue(LogEndpoints.awaitCount(8, 5000));
        List<String> types = new ArrayList<>();
        for (String body : LogEndpoints.received().subList(5, 8)) {
            types.add(json(body).getAsJsonObject("custom_action_info").get("action_type").getAsString());
        }
        assertEquals(Arrays.asList("back", "on_mobile", "server_down"), types);
        // An event stays stored while it is being sent, so a run that ends mid-send keeps it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(5000);
            game.call("setLogSettings {\"host\":\"http://127.0.0.1:" + silent.getLocalPort() + "/std_log\"}");
            game.call("sendAction in_flight 0 {}");
            try (Socket sending = silent.accept()) {
                assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("StoveLogStorage", 0)
                        .getString("event", "").contains("in_flight"));
            }
        }

        // Served RUN_STOVE_LOG "false", the game's next run sends nothing.
        game.server.sdkConfig().getAsJsonObject("CONFIG_INFO").addProperty("RUN_STOVE_LOG", "false");
        game.restart();
        game.call("invoke 0 {}");
        int sent = LogEndpoints.received().size(); // with the last run's pause
        game.call("sendAction muted 0 {}");
        assertEquals(sent, LogEndpoints.received().size());
    }

    private static JsonObject logged(String type) {
        return logged(type, 0);
    }

    /** The nth event of this action type the log server received. */
    private static JsonObject logged(String type, int nth) {
        for (String body : LogEndpoints.received()) {
            JsonObject event = json(body);
            JsonObject action = event.has("action_info") ? event.getAsJsonObject("action_info") : event.getAsJsonObject("custom_action_info");
            if (type.equals(action.get("action_type").getAsString()) && nth-- == 0) {
                return event;
            }
        }
        throw new AssertionError("no " + type + " event in " + LogEndpoints.received());
    }

    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HeartbeatService.HEART_BEAT_TIME + 1));
        game.settle();
    }

    private static JsonObject info(String key, int code) {
        JsonObject o = new JsonObject();
        o.addProperty(key, code);
        o.addProperty("notice_title", "Stand-in");
        o.addProperty("notice_message", "message " + code);
        return o;
    }

    /** The next message of this method the game receives, waiting for it. */
    private JsonObject next(String method) {
        for (int i = 0; i < 20; i++) {
            inbox.addAll(game.messages());
            for (String[] m : inbox) {
                if (m[1].equals(method)) {
                    inbox.remove(m);
                    return json(m[2]);
                }
            }
            game.settle();
        }
        throw new AssertionError("the game got no " + method);
    }

    /** The screen shown, once it is the expected one or after waiting for it. */
    private String screen(String expected) {
        for (int i = 0; i < 20 && !game.screen().equals(expected); i++) {
            game.settle();
        }
        return game.screen();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static StoveJSBridge bridgeOf(FeedWebView web) {
        return (StoveJSBridge) shadowOf(web).getJavascriptInterface(StoveJSBridge.BRIDGE_KEYWORD);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
