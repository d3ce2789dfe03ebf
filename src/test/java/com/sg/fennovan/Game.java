package com.sg.fennovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.fenvozo.stovelog.StoveLog;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.unity3d.player.UnityPlayer;
import com.xk5.customkeyboard.Plugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Plays Android's and the game's part around the program: points online.setting.url at the
 * stand-in server, launches MainActivity, starts the activities and services the app asks for,
 * runs the main looper until the app is quiet, and makes the game's static calls.
 */
public class Game {
    public final StandInServer server;
    public ActivityController<MainActivity> main;
    private final List<Activity> shown = new ArrayList<>();
    /** Intents for other apps' screens (no component in this app), in the order started. */
    public final List<Intent> outside = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Plugin keyboard;
    private int read;

    public Game() throws Exception {
        this(null);
    }

    /** Launches MainActivity with the given intent (e.g. a URL of the game's scheme). */
    public Game(Intent launch) throws Exception {
        freshProcess();
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("online.setting.url", server.configDomain());
        UnityPlayer.clearMessages();
        StoveShare.getInstance(app).edit().clear().commit(); // a fresh install: no saved settings
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shown.add(main.get());
        settle();
        keyboard = new Plugin();
    }

    /** Runs the main looper, and starts what the app asked for, until nothing happens for a while. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 8000, quietSince = System.currentTimeMillis();
        int seen = UnityPlayer.getMessages().size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || workersBusy();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                busy = true;
                start(next);
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                busy = true;
                startService(service);
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null) {
                busy = true;
                ServiceController<? extends Service> running = services.remove(classOf(stopped));
                if (running != null) {
                    running.destroy();
                }
            }
            if (closeFinished()) {
                busy = true;
            }
            if (UnityPlayer.getMessages().size() != seen) {
                busy = true;
                seen = UnityPlayer.getMessages().size();
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            outside.add(intent); // another app's screen, e.g. the browser
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                clearTop(cls); // the shown instance goes, with all above it, and the new one takes its place
            }
            if (top() == main.get() && main.get().isResumed()) {
                main.pause(); // as Android does: the game pauses under the SDK's screen
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(c.get(), c);
            shown.add(c.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void clearTop(Class<? extends Activity> cls) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getClass() == cls && !shown.get(i).isFinishing()) {
                for (Activity above : shown.subList(i, shown.size())) {
                    above.finish();
                }
                return;
            }
        }
    }

    /** As Android does: one instance per service class, created once, told of each start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<? extends Service> cls = (Class<? extends Service>) classOf(intent);
        ServiceController<? extends Service> running = services.get(cls);
        if (running == null) {
            running = Robolectric.buildService(cls, intent).create();
            services.put(cls, running);
        }
        running.withIntent(intent).startCommand(0, 1);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running instance of a service the app started, or null. */
    public Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> running = services.get(cls);
        return running == null ? null : running.get();
    }

    /** The app's background work is under way: a loader's thread, or a worker (AsyncTask, Volley, log) at work. */
    private static boolean workersBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            boolean pooled = n.startsWith("AsyncTask") || t instanceof NetworkDispatcher || t instanceof CacheDispatcher
                    || n.equals("StoveLogManager");
            if (t.isAlive() && (n.equals("LoadTask") || pooled && t.getState() == Thread.State.RUNNABLE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric keeps static fields from one test to the next, with a new device each time; a
     * game starts as a new process would: no SDK session, no log singletons, no cached settings.
     */
    private static void freshProcess() throws Exception {
        Stove.destroy(RuntimeEnvironment.getApplication());
        clear(StoveLog.class, "instance");
        clear(StoveLogBridge.class, "instance");
        clear(StoveShare.class, "preferences");
    }

    private static void clear(Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Destroys the launched activities that finished, handing each one's result to the one below. */
    private boolean closeFinished() {
        boolean any = false;
        for (Activity a : new ArrayList<>(controllers.keySet())) {
            if (a.isFinishing() && !a.isDestroyed()) {
                any = true;
                controllers.remove(a).pause().stop().destroy();
                try {
                    shadowOf(top()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException e) {
                    if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                        throw e; // else it was started without startActivityForResult
                    }
                }
                if (top() == main.get() && !main.get().isResumed()) {
                    main.resume(); // and resumes once the screen over it has closed
                }
            }
        }
        return any;
    }

    /** The activity on top (the last one launched that is not finishing). */
    public Activity top() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isFinishing() && !shown.get(i).isDestroyed()) {
                return shown.get(i);
            }
        }
        return main.get();
    }

    /** The game's process ends and a new one starts: the SDK's memory is gone, saved settings stay, MainActivity is launched anew. */
    public void restart() throws Exception {
        main.pause().stop();
        freshProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shown.add(main.get());
        settle();
    }

    /** The top activity and its visible fragments, e.g. "StoveActivity [StartFragment]". */
    public String screen() {
        Activity top = top();
        StringBuilder s = new StringBuilder(top.getClass().getSimpleName());
        if (top instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f != null && f.isAdded()) {
                    names.add(f.getClass().getSimpleName());
                }
            }
            s.append(' ').append(names);
        }
        return s.toString();
    }

    /** What the top screen shows, in order: texts, [x] or [ ] for a check box, (button) or (button off), field N: text. */
    public String shows() {
        List<View> all = new ArrayList<>();
        collect(window(), View.class, all);
        List<String> out = new ArrayList<>();
        int field = 0;
        for (View v : all) {
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (v instanceof CompoundButton) out.add(((CompoundButton) v).isChecked() ? "[x]" : "[ ]");
            else if (v instanceof EditText) out.add("field " + field++ + ": " + text);
            else if (v instanceof Button) out.add("(" + text + (v.isEnabled() ? ")" : " off)"));
            else if (!text.isEmpty()) out.add(text);
        }
        return String.join(" | ", out);
    }

    /** The top window: a dialog while one shows over the top activity, as on a device. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : top().getWindow()).getDecorView();
    }

    /** Types into the n-th visible text field of the top screen. */
    public void type(int n, String text) {
        List<EditText> fields = new ArrayList<>();
        collect(window(), EditText.class, fields);
        fields.get(n).setText(text);
        settle();
    }

    /** A view of the top screen by id name or shown text. */
    public View view(String idOrText) {
        List<View> all = new ArrayList<>();
        collect(window(), View.class, all);
        for (View v : all) {
            if (matches(v, idOrText)) {
                return v;
            }
        }
        throw new AssertionError("no " + idOrText + " on " + screen());
    }

    /**
     * Taps a view: a clickable match first, else the clickable one around the first match, or the
     * check box beside it (a term's title ticks its box).
     */
    public void tap(String idOrText) {
        List<View> all = new ArrayList<>();
        collect(window(), View.class, all);
        for (View v : all) {
            if (v.hasOnClickListeners() && matches(v, idOrText)) {
                tapView(v);
                return;
            }
        }
        View v = view(idOrText);
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof ViewGroup) {
            ViewGroup up = (ViewGroup) v.getParent();
            v = up;
            for (int i = 0; !up.hasOnClickListeners() && i < up.getChildCount(); i++) {
                if (up.getChildAt(i) instanceof CompoundButton && up.getChildAt(i).getVisibility() == View.VISIBLE) {
                    v = up.getChildAt(i);
                }
            }
        }
        tapView(v);
    }

    private static boolean matches(View v, String idOrText) {
        return (v.getId() > 0 && idOrText.equals(v.getResources().getResourceEntryName(v.getId())))
                || (v instanceof TextView && idOrText.equals(((TextView) v).getText().toString()));
    }

    /** As a finger would, a second after the last tap (the SDK's buttons drop quicker ones). */
    public void tapView(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (!v.isEnabled()) {
            throw new AssertionError(v + " is not enabled");
        }
        v.performClick();
        settle();
    }

    /** A new player on the terms screen (e.g. after a first guest invoke 16): ticks "Agree to all" and taps Agree. */
    public void agreeTerms() {
        tap(top().getString(R.string.useragree_ui_button_allagree));
        tap(top().getString(R.string.useragree_ui_button_agree));
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The messages the game received since the last call of this method. */
    public List<String[]> messages() {
        List<String[]> all = UnityPlayer.getMessages();
        List<String[]> fresh = new ArrayList<>(all.subList(Math.min(read, all.size()), all.size()));
        read = all.size();
        return fresh;
    }

    /** The last message the game received with this method name, or null. */
    public String last(String method) {
        List<String[]> all = UnityPlayer.getMessages();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i)[1].equals(method)) {
                return all.get(i)[2];
            }
        }
        return null;
    }

    /** One call of the game, as a line of a calls file; returns what the call returned. */
    public String call(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String rest = w.length > 2 ? w[2] : "";
        Object out;
        switch (w[0]) {
            case "invoke":
                out = rest.isEmpty() ? StoveSDKPluginActivity.invoke(Integer.parseInt(w[1]))
                        : StoveSDKPluginActivity.invoke(Integer.parseInt(w[1]), rest);
                break;
            case "getAccessToken": out = StoveSDKPluginActivity.getAccessToken(); break;
            case "getAutoLoginStatus": out = StoveSDKPluginActivity.getAutoLoginStatus(); break;
            case "getVersions": out = StoveSDKPluginActivity.getVersions(); break;
            case "isPopBackStack": out = StoveSDKPluginActivity.isPopBackStack(); break;
            case "getSettingInfo": out = StoveSDKPluginActivity.getSettingInfo(w[1]); break;
            case "setLogSettings": StoveSDKPluginActivity.setLogSettings(line.trim().substring(15).trim()); out = ""; break;
            case "sendAction": {
                String[] a = line.trim().split("\\s+", 4);
                out = StoveSDKPluginActivity.sendAction(a[1], a[3], Integer.parseInt(a[2]));
                break;
            }
            case "keyboard": out = keyboard(w.length > 1 ? w[1] : "", rest); break;
            case "memory": out = StateMonitor.GetAppMemory(); break;
            case "cpu": out = StateMonitor.getCpuUsage(); break;
            case "pause": main.pause(); out = ""; break;
            case "resume": main.resume(); out = ""; break;
            case "back": top().onBackPressed(); out = ""; break;
            case "tap": tap(line.trim().substring(3).trim()); out = ""; break;
            case "type": type(Integer.parseInt(w[1]), rest); out = ""; break;
            default: throw new IllegalArgumentException("unknown call: " + line);
        }
        settle();
        friendHostToServer();
        return String.valueOf(out);
    }

    /** StoveURL.initUrls takes the game friend host from the launching zone, an outside host; once set, it is pointed at the stand-in server. */
    private void friendHostToServer() {
        String zoneHost = StoveURL.STOVE_SERVER_API_GAME_FRIEND_URL, graph = server.baseUrl() + "/graph";
        if (zoneHost == null || zoneHost.equals(graph)) return;
        StoveURL.STOVE_SERVER_API_GAME_FRIEND_URL = graph;
        StoveURL.STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST = StoveURL.STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST.replace(zoneHost, graph);
        StoveURL.STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE = StoveURL.STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE.replace(zoneHost, graph);
    }

    private Object keyboard(String what, String rest) {
        switch (what) {
            case "show": keyboard.show(rest, false, 0.5f, 0); break;
            case "reShowCheck": keyboard.reShowCheck(); break;
            case "close": keyboard.close(!"back".equals(rest)); break;
            case "text": keyboard.text(rest); break;
            case "selection": {
                String[] se = rest.split("\\s+");
                keyboard.selection(Integer.parseInt(se[0]), Integer.parseInt(se[1]));
                break;
            }
            default: throw new IllegalArgumentException("unknown keyboard call: " + what);
        }
        return "";
    }

    /** A JSON POST to the stand-in server, as another client would make it (e.g. to set up an account); returns the answer. */
    public String post(String path, String json) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    public void stop() {
        server.stop();
    }
}
