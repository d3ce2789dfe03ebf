package com.sg.fennovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.unity3d.player.UnityPlayer;
import com.xk5.customkeyboard.Plugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
    private Plugin keyboard;
    private int read;

    public Game() throws Exception {
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("online.setting.url", server.configDomain());
        UnityPlayer.clearMessages();
        // A fresh install and process: no SDK state or saved settings left from an earlier Game in this JVM.
        Stove.destroy(app);
        StoveShare.getInstance(app).edit().clear().commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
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
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || loading();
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

    /** A load of the app is under way: a LoadTask, or an AsyncTask or Volley dispatcher that is not waiting for work. */
    private static boolean loading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            boolean pooled = t.getName().startsWith("AsyncTask") || t instanceof NetworkDispatcher || t instanceof CacheDispatcher;
            if (t.isAlive() && ("LoadTask".equals(t.getName()) || pooled && t.getState() == Thread.State.RUNNABLE)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            shown.add(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
    public void restart() {
        main.pause().stop();
        Stove.destroy(RuntimeEnvironment.getApplication());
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
            case "show": keyboard.show(rest, false, 300f, 0); break;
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
