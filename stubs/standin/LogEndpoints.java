/*
 * Stand-in for the log collector that StoveLogSender posts events to (config LOG_HOST =
 * baseUrl() + PATH). It accepts a POSTed JSON event that carries action_info or
 * custom_action_info, keeps its body (received()), prints one line for it (its kind, action_type
 * and action_param) and answers {"result":200}; anything else gets {"result":400}.
 */
package standin;

import com.google.gson.JsonObject;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogEndpoints {
    public static final String PATH = "/std_log";

    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private LogEndpoints() {
    }

    static void install(StandInServer s) {
        received.clear();
        s.route(PATH, LogEndpoints::collect);
    }

    /** The JSON bodies of the events received so far, oldest first. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /** Waits until at least count events have arrived; false when timeoutMillis runs out first. */
    public static boolean awaitCount(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (received.size() < count) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    private static Reply collect(Call c) {
        JsonObject event = null;
        if ("POST".equals(c.method)) {
            try {
                event = c.json();
            } catch (RuntimeException notJson) {
                event = null;
            }
        }
        JsonObject answer = new JsonObject();
        if (event == null || !(event.has("action_info") || event.has("custom_action_info"))) {
            answer.addProperty("result", 400);
            answer.addProperty("return_code", 400);
            answer.addProperty("return_message", "not a log event");
        } else {
            received.add(c.body);
            String kind = event.has("action_info") ? "action_info" : "custom_action_info";
            JsonObject action = event.getAsJsonObject(kind);
            System.out.println("  log collector: " + kind + " " + action.get("action_type") + " " + action.get("action_param"));
            answer.addProperty("result", 200);
            answer.addProperty("return_code", 0);
            answer.addProperty("return_message", "success");
        }
        return Reply.json(answer);
    }
}
