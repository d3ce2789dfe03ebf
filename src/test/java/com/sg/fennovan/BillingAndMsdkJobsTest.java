/*
 * Robolectric tests that drive the game through `Game.call` commands such as "invoke N {json}" and
 * read back the JSON each callback method last received. They cover purchases, the market item
 * list, subscriptions and restore, the MSDK calls, push and the Bugly log. The SDK session lives
 * in statics, so `forget` clears it both before each `Game` is built and after it stops. The
 * billing and MSDK calls need "invoke 0", then "invoke 16" and `agreeTerms`, first; without them
 * the tests expect the codes 39005 and 39006.
 */
package com.sg.fennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovemsdk.push.StoveMsdkPush;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.tencent.bugly.msdk.crashreport.BuglyLog;
import com.tencent.bugly.msdk.proguard.LogRecorder;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import standin.BillingEndpoints;
import standin.PlayBillingStandIn;

/** Purchases, market items, subscriptions and restore; MSDK; push; and the Bugly log. */
@RunWith(RobolectricTestRunner.class)
public class BillingAndMsdkJobsTest {
    /**
     * The Robolectric application that is passed to `Stove` and `StoveShare`, so stored restore
     * orders and the member number are read from the same preferences the game writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in `start`; the MyCard test replaces it with a game started under another market
     * type, and `stop` then stops whichever game is current.
     */
    private Game game;

    @Before
    public void start() throws Exception {
        // Clears first because an earlier test class may have left a session behind; a new `Game`
        // must start uninitialized for the 39005 checks to hold.
        forget();
        game = new Game();
    }

    @After
    public void stop() {
        game.stop();
        // Runs after `game.stop()`, so nothing the stopping game does can bring the cleared state
        // back.
        forget();
    }

    /** The SDK's session lives in statics, which outlast a test in Robolectric's sandbox. */
    private void forget() {
        // Logs out, clears the initialize flag, empties the market type, resets the store's
        // purchases and SKU details, and ends the MSDK login.
        Stove.logout(app);
        Stove.setInitialize(false);
        Stove.setMarketType("");
        PlayBillingStandIn.reset();
        WGPlatform.WGLogout();
    }

    /**
     * Parses the latest message for `method`; where no message may exist, the tests call
     * `game.last` directly, as the restore test does for `OnPurchase`.
     */
    private JSONObject last(String method) throws Exception {
        return new JSONObject(game.last(method));
    }

    @Test
    public void purchaseEndsUnpaidUnlessTheTestPaysTheStore() throws Exception {
        // The first purchase comes before initialize and gets 39005; after "invoke 0" but before
        // login the same call gets 39006.
        game.call("invoke 5 {\"item_id\":\"gem10\",\"payload\":\"p0\"}");
        assertEquals(39005, last("OnPurchase").getInt("return_code"));
        game.call("invoke 0 {}");
        game.call("invoke 5 {\"item_id\":\"gem10\",\"payload\":\"p0\"}");
        assertEquals(39006, last("OnPurchase").getInt("return_code"));
        game.call("invoke 16 {}");
        game.agreeTerms();

        game.call("invoke 5 {\"item_id\":\"gem10\",\"payload\":\"p1\"}");
        JSONObject unpaid = last("OnPurchase");
        // Logged in but with no store purchase set, the purchase fails with 31105, still echoes
        // payload p1, and leaves nothing stored for restore.
        assertEquals(31105, unpaid.getInt("return_code"));
        assertEquals("p1", unpaid.getString("payload"));
        assertNull(StoveShare.getPurchaseRestoreInfoList(app));

        // The store now holds market.gem10, the market id of item gem10. The purchase succeeds
        // with a GO order id, consumes it so the store owns nothing, and again leaves no restore
        // entry.
        PlayBillingStandIn.setPurchase("market.gem10");
        game.call("invoke 5 {\"item_id\":\"gem10\",\"payload\":\"p2\"}");
        JSONObject paid = last("OnPurchase");
        assertEquals(0, paid.getInt("return_code"));
        assertEquals("p2", paid.getString("payload"));
        assertTrue(paid.getString("order_id").startsWith("GO"));
        assertTrue(PlayBillingStandIn.ownedPurchases().isEmpty()); // consumed
        assertNull(StoveShare.getPurchaseRestoreInfoList(app));
        assertEquals("MainActivity", game.screen());
    }

    @Test
    public void myCardPurchaseShowsThePayPageAndIsConfirmedOncePaid() throws Exception {
        game.stop();
        // `Game`'s constructor reads this property; the `finally` clears it even if construction
        // throws, so later games use the default market.
        System.setProperty("market.type", "MYCARD_STORE"); // as the start command's -Dmarket.type
        try {
            game = new Game();
        } finally {
            System.clearProperty("market.type");
        }
        game.call("invoke 0 {}");
        game.call("invoke 16 {}");
        game.agreeTerms();

        game.call("invoke 5 {\"item_id\":\"gem10\",\"payload\":\"p1\"}");
        // With MyCard, a purchase opens the pay page in `StoveActivity` instead of answering at
        // once.
        assertEquals("StoveActivity [MyCardIabFragment]", game.screen());
        WebView page = game.top().findViewById(R.id.wvMyCard);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(game.server.baseUrl() + "/mycard/pay?authCode="));
        // Going back and confirming the dialog cancels the payment: 31105 with an MC order id, and
        // the game screen returns.
        game.call("back");
        game.call("tap OK"); // leave the payment
        JSONObject cancelled = last("OnPurchase");
        assertEquals(31105, cancelled.getInt("return_code"));
        assertTrue(cancelled.getString("order_id").startsWith("MC"));
        assertEquals("MainActivity", game.screen());

        // The player pays on the MyCard page, which then returns to the pay-result address.
        game.call("invoke 5 {\"item_id\":\"gem10\",\"payload\":\"p2\"}");
        page = game.top().findViewById(R.id.wvMyCard);
        // Takes the authCode from the loaded pay URL, marks that code paid on the server, then
        // feeds the web view client the pay-result address. `settle` runs the pending confirmation
        // until `OnPurchase` carries 0 and payload p2.
        BillingEndpoints.setMyCardPaid(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("authCode"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, StoveURL.STOVE_SERVER_API_BILLING_RESULT_MYCARD);
        game.settle();
        JSONObject paid = last("OnPurchase");
        assertEquals(0, paid.getInt("return_code"));
        assertEquals("p2", paid.getString("payload"));
        assertTrue(paid.getString("order_id").startsWith("MC"));
        assertEquals("MainActivity", game.screen());
    }

    @Test
    public void marketItemListGivesTheServersItemsWithStorePrices() throws Exception {
        // The server already lists gem10 at price 1.5; only gem50 gets store details. Entry 0
        // therefore keeps the server price with isSyncIAB false, and entry 1 takes the store's
        // price, 5990000, and USD with isSyncIAB true.
        game.server.addItem("gem50", "market.gem50", "50 Gems", 6f);
        PlayBillingStandIn.setSkuDetails("market.gem50", "50 Gems", 5990000, "USD");
        game.call("invoke 0 {}");
        game.call("invoke 16 {}");
        game.agreeTerms();

        game.call("invoke 15 {}");
        JSONObject list = last("OnMarketGameList");
        assertEquals(0, list.getInt("return_code"));
        JSONArray items = list.getJSONObject("context").getJSONArray("item_info");
        assertEquals(2, items.length());
        JSONObject serverPriced = items.getJSONObject(0), storePriced = items.getJSONObject(1);
        assertEquals("gem10", serverPriced.getString("item_id"));
        assertEquals(1.5, serverPriced.getDouble("price"), 0);
        assertEquals(false, serverPriced.getBoolean("isSyncIAB"));
        assertEquals("gem50", storePriced.getString("item_id"));
        assertEquals("USD", storePriced.getString("currency"));
        assertEquals(5990000, storePriced.getDouble("price"), 0);
        assertEquals(true, storePriced.getBoolean("isSyncIAB"));
    }

    @Test
    public void subscriptionsAnswerFromWhatThePlayerHolds() throws Exception {
        // Api 8881 cancels a subscription and 8882 reads one; before initialize the answer is
        // 39005, and before login 39006.
        game.call("invoke 8881 {\"item_id\":\"gem10\"}");
        assertEquals(39005, last("OnCancelSubscribe").getInt("return_code"));
        game.call("invoke 0 {}");
        game.call("invoke 8882 {\"item_id\":\"gem10\"}");
        assertEquals(39006, last("OnGetSubscribe").getInt("return_code"));
        game.call("invoke 16 {}");
        game.agreeTerms();
        // Logged in, a call without item_id is refused with 39002.
        game.call("invoke 8881 {}");
        assertEquals(39002, last("OnCancelSubscribe").getInt("return_code"));
        game.call("invoke 8882 {}");
        assertEquals(39002, last("OnGetSubscribe").getInt("return_code"));

        // Once the server holds gem10 for this member, 8882 answers with the `request_id` that
        // `call` returned and subscribe_yn Y. Cancelling turns it to N, and a second cancel gets
        // 40402.
        game.server.addSubscription(Stove.getMemberNo(), "gem10");
        String id = game.call("invoke 8882 {\"item_id\":\"gem10\"}");
        JSONObject held = last("OnGetSubscribe");
        assertEquals(id, held.getString("request_id"));
        assertEquals(0, held.getInt("return_code"));
        assertEquals("market.gem10", held.getJSONObject("context").getString("market_item_id"));
        assertEquals("Y", held.getJSONObject("context").getString("subscribe_yn"));
        id = game.call("invoke 8881 {\"item_id\":\"gem10\"}");
        JSONObject cancelled = last("OnCancelSubscribe");
        assertEquals(id, cancelled.getString("request_id"));
        assertEquals(0, cancelled.getInt("return_code"));
        assertEquals("N", cancelled.getJSONObject("context").getString("subscribe_yn"));
        game.call("invoke 8882 {\"item_id\":\"gem10\"}");
        assertEquals("N", last("OnGetSubscribe").getJSONObject("context").getString("subscribe_yn"));
        game.call("invoke 8881 {\"item_id\":\"gem10\"}");
        assertEquals(40402, last("OnCancelSubscribe").getInt("return_code")); // not held

        // An item the server does not know gets 40401 from both calls.
        game.call("invoke 8882 {\"item_id\":\"no-such-item\"}");
        assertEquals(40401, last("OnGetSubscribe").getInt("return_code"));
        game.call("invoke 8881 {\"item_id\":\"no-such-item\"}");
        assertEquals(40401, last("OnCancelSubscribe").getInt("return_code"));
    }

    @Test
    public void restoreDropsAStoredOrderThatTheStoreDoesNotHold() throws Exception {
        game.call("invoke 0 {}");
        game.call("invoke 16 {}");
        game.agreeTerms();
        long member = Stove.getMemberNo();
        // An order an earlier run kept for restore, older than the three minutes restore waits.
        StoveShare.getInstance(app).edit().putString("key_order_confirm" + member, "{\"restore\":[{\"requestId\":\"9\","
                + "\"orderId\":\"GO-earlier\",\"payload\":\"p\",\"itemId\":\"gem10\",\"marketItemId\":\"market.gem10\","
                + "\"marketItemType\":\"CASH_ITEM\",\"nickNameNo\":500,\"purchaseTimestamp\":1}]}").apply();
        // The stored JSON is read back as one restore entry for this member, since the key is
        // suffixed with the member number; its purchaseTimestamp of 1 makes it older than the
        // restore wait.
        assertEquals(1, StoveShare.getPurchaseRestoreInfoList(app).size());
        // Character 500 matches the stored order's nickNameNo, so setting it runs the restore for
        // that order.
        game.server.addCharacter(member, 500, "Hero", "w1");

        game.call("invoke 7 {\"character_no\":500}"); // a set character restores purchases
        assertEquals(0, last("OnSetCharacter").getInt("return_code"));
        // The store holds no market.gem10, so restore drops the entry and sends no `OnPurchase`.
        assertNull(StoveShare.getPurchaseRestoreInfoList(app));
        assertNull(game.last("OnPurchase"));
    }

    @Test
    public void msdkInfoFriendsAndBrowserAfterAQQLogin() throws Exception {
        game.call("invoke 0 {}");
        // Api 1001 before login gets 39006; after the default login, 1002 gets 39026, and only the
        // account_type 8 login that follows makes the MSDK calls succeed.
        game.call("invoke 1001 {}");
        assertEquals(39006, last("OnResult").getInt("return_code"));
        game.call("invoke 16 {}");
        game.agreeTerms();
        game.call("invoke 1002 {}");
        assertEquals(39026, last("OnResult").getInt("return_code"));
        game.call("invoke 2 {}");

        game.call("invoke 1 {\"account_type\":8}");
        game.agreeTerms();
        JSONObject login = last("OnLogin").getJSONObject("login_info");
        assertEquals(8, login.getInt("account_type"));
        assertEquals("MainActivity", game.screen());
        game.call("invoke 1001 {}");
        JSONObject mine = last("OnResult");
        assertEquals(1001, mine.getInt("api_id"));
        assertEquals(0, mine.getInt("return_code"));
        // The `my_info` openId is the `member_id` the login reported.
        assertEquals(login.getString("member_id"), mine.getJSONObject("my_info").getString("openId"));

        PersonInfo friend = new PersonInfo();
        friend.openId = "FRIEND1";
        friend.nickName = "Friend";
        // Friends set on `WGPlatform` for QQ come back from 1002; with an OPEN_ID list, 1002
        // instead answers with the `member_no` for each id.
        WGPlatform.setGameFriends(EPlatform.ePlatform_QQ, Collections.singletonList(friend));
        game.call("invoke 1002 {}");
        JSONArray friends = last("OnResult").getJSONArray("friend_info");
        assertEquals(1, friends.length());
        assertEquals("FRIEND1", friends.getJSONObject(0).getString("openId"));
        game.call("invoke 1002 {\"OPEN_ID\":[\"" + login.getString("member_id") + "\"]}");
        JSONObject members = last("OnResult").getJSONArray("friend_info").getJSONObject(0);
        assertEquals(login.getLong("member_no"), members.getLong("member_no"));

        // Api 1201 without a URL gets 39002; with one it answers 0 and sends an ACTION_VIEW
        // intent, recorded last in `game.outside`.
        game.call("invoke 1201 {}");
        assertEquals(39002, last("OnResult").getInt("return_code"));
        game.call("invoke 1201 {\"URL\":\"http://127.0.0.1/page\"}");
        assertEquals(0, last("OnResult").getInt("return_code"));
        Intent browser = game.outside.get(game.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page", browser.getDataString());
    }

    @Test
    public void pushRegistersAtStartAndTheLoginSendsItsToken() throws Exception {
        // The push token already exists before initialize, and the login sends it, so the server
        // holds it as this member's push id.
        String token = new StoveMsdkPush(app).getToken();
        assertFalse(token.isEmpty());
        game.call("invoke 0 {}");
        game.call("invoke 16 {}");
        game.agreeTerms();
        assertEquals(token, game.server.pushId(Stove.getMemberNo()));
    }

    @Test
    public void buglyLogRecordsEachLevelWithinTheCache() {
        // The cache is set to 0 and then to 10 before logging, so all six records fit. A null
        // message is written as "null" and a null tag as empty, and the throwable's record
        // contains its class and message.
        BuglyLog.setCache(0);
        BuglyLog.setCache(10);
        BuglyLog.v("t", "one");
        BuglyLog.d("t", null);
        BuglyLog.i(null, "three");
        BuglyLog.w("t", "four");
        BuglyLog.e("t", "five");
        BuglyLog.e("t", "six", new IllegalStateException("boom"));
        List<String> lines = LogRecorder.getRecords();
        assertEquals(6, lines.size());
        assertTrue(lines.get(0).endsWith(" V/t: one"));
        assertTrue(lines.get(1).endsWith(" D/t: null"));
        assertTrue(lines.get(2).endsWith(" I/: three"));
        assertTrue(lines.get(3).endsWith(" W/t: four"));
        assertTrue(lines.get(4).endsWith(" E/t: five"));
        assertTrue(lines.get(5).contains(" E/t: java.lang.IllegalStateException: boom"));
    }
}
