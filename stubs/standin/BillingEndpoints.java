/*
 * Stand-in for the billing server's order APIs (StoveURL STOVE_SERVER_API_BILLING_ORDER,
 * _CONFIRM_ORDER(_GIFT), _MYCARD_ORDER, _CONFIRM_MYCARD_ORDER(_GIFT), _RESULT_MYCARD).
 * An order call issues an order id. A Google confirm succeeds once per order, and only for an
 * order issued here and a purchase token issued by PlayBillingStandIn whose developer payload is
 * that order id. MyCard pays nothing on its own: its orders stay unpaid unless a test calls
 * setMyCardPaid.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingEndpoints {
    public static final String ORDER = "/billing/v2/order";
    public static final String CONFIRM = "/billing/v2/order/confirm/";          // iap, gift
    public static final String MYCARD_ORDER = "/billing/v2/mycard/order";
    public static final String MYCARD_CONFIRM = "/billing/v2/mycard/confirm/";  // iap, gift
    public static final String MYCARD_RESULT = "/billing/v2/mycard/pay_result";

    private static final int NO_ACCESS_TOKEN = 90000;
    private static final int INVALID_PARAMS = 39002;
    private static final int MISSING_TOKEN = 31107;
    private static final int INVALID_ORDER_ID = 31110;
    private static final int INVALID_PURCHASE = 31002;

    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();

    private static final class Order {
        String orderId, itemId, marketItemId, payload, authCode;
        boolean myCard, paid, confirmed;
    }

    private BillingEndpoints() {
    }

    static void install(StandInServer s) {
        // Installing empties the in-memory order table, so ids issued before a reinstall fail
        // confirmation with 31110.
        orders.clear();
        // Only the exact order path places an order; any longer path reaching this handler gets
        // 404.
        s.route(ORDER, c -> c.path.equals(ORDER) ? order(c, false) : Reply.status(404, "not found"));
        s.route(MYCARD_ORDER, c -> order(c, true));
        s.route(CONFIRM, c -> confirm(c, false));
        s.route(MYCARD_CONFIRM, c -> confirm(c, true));
        s.route(MYCARD_RESULT, BillingEndpoints::myCardResult);
    }

    /** Test call only: the MyCard order whose pay page has this auth code has been paid. */
    public static void setMyCardPaid(String authCode) {
        for (Order order : orders.values()) {
            if (order.myCard && order.authCode.equals(authCode)) {
                order.paid = true;
            }
        }
    }

    private static Reply order(Call c, boolean myCard) {
        if (isEmpty(c.headers.get("authorization"))) {
            return fail(NO_ACCESS_TOKEN, "access token is not exist");
        }
        if (isEmpty(c.param("item_id"))) {
            return fail(INVALID_PARAMS, "item_id is required");
        }
        Order order = new Order();
        order.orderId = (myCard ? "MC" : "GO") + UUID.randomUUID().toString().replace("-", "");
        order.itemId = c.param("item_id");
        order.marketItemId = c.param("market_item_id");
        order.payload = c.param("payload");
        order.myCard = myCard;
        if (myCard) {
            order.authCode = UUID.randomUUID().toString();
        }
        orders.put(order.orderId, order);
        return success(order, null);
    }

    private static Reply confirm(Call c, boolean myCard) {
        if (isEmpty(c.headers.get("authorization"))) {
            return fail(NO_ACCESS_TOKEN, "access token is not exist");
        }
        Order order = c.param("order_id") == null ? null : orders.get(c.param("order_id"));
        // A MyCard id sent to the Google confirm, or the reverse, or an order already confirmed,
        // is refused the same as an unknown id.
        if (order == null || order.myCard != myCard || order.confirmed) {
            return fail(INVALID_ORDER_ID, "invalid order id");
        }
        String marketOrderId = null;
        if (myCard) {
            if (!order.paid) {
                return fail(INVALID_PURCHASE, "not paid");
            }
        } else {
            String token = c.param("purchase_token");
            if (isEmpty(token)) {
                return fail(MISSING_TOKEN, "purchase_token is required");
            }
            String json = PlayBillingStandIn.purchaseJson(token);
            JsonObject purchase = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
            // A purchase passes only if its developerPayload is this order id and, when the order
            // named a market item, its productId matches; an order without market_item_id skips
            // the product check.
            if (purchase == null
                    || !order.orderId.equals(text(purchase, "developerPayload"))
                    || (order.marketItemId != null && !order.marketItemId.equals(text(purchase, "productId")))) {
                return fail(INVALID_PURCHASE, "invalid purchase");
            }
            marketOrderId = text(purchase, "orderId");
        }
        order.confirmed = true;
        return success(order, marketOrderId);
    }

    private static Reply myCardResult(Call c) {
        Order found = null;
        for (Order order : orders.values()) {
            if (order.myCard && (order.orderId.equals(c.param("order_id")) || order.authCode.equals(c.param("auth_code")))) {
                found = order;
            }
        }
        if (found == null) {
            return fail(INVALID_ORDER_ID, "invalid order id");
        }
        return found.paid ? success(found, null) : fail(INVALID_PURCHASE, "not paid");
    }

    private static Reply success(Order order, String marketOrderId) {
        JsonObject context = new JsonObject();
        context.addProperty("order_id", order.orderId);
        context.addProperty("item_id", order.itemId);
        context.addProperty("market_item_id", order.marketItemId);
        context.addProperty("payload", order.payload);
        context.addProperty("auth_code", order.authCode);
        context.addProperty("market_order_id", marketOrderId);
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", 0);
        answer.addProperty("return_message", "success");
        answer.add("context", context);
        return Reply.json(answer);
    }

    private static Reply fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", code);
        answer.addProperty("return_message", message);
        return Reply.json(answer);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
