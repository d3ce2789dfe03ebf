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

import com.fenvozo.stovelog.StoveLog;
import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.unity3d.player.UnityPlayer;
import com.xk5.customkeyboard.Plugin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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
    public final ActivityController<MainActivity> main;
    private final List<Activity> shown = new ArrayList<>();
    /** Intents for other apps' screens (no component in this app), in the order started. */
    public final List<Intent> outside = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Plugin keyboard;
    private int read;

    public Game() throws Exception {
        freshProcess();
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("online.setting.url", server.configDomain());
        UnityPlayer.clearMessages();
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
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(c.get(), c);
            shown.add(c.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the service once; a later start of a running one reaches its onStartCommand. */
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
            }
        }
        return any;
    }

    /** Threads the app hands its network and disk work to (AsyncTask, Volley) that are at work. */
    private static boolean workersBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ((t.getName().startsWith("AsyncTask") || t.getName().startsWith("Volley")) && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric keeps static fields from one test to the next; a game starts as a new process
     * would, with the SDK's session and its log singletons cleared.
     */
    private static void freshProcess() throws Exception {
        Stove.destroy(RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[] {StoveLog.class, StoveLogBridge.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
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
        return String.valueOf(out);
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

    public void stop() {
        server.stop();
    }

    /**
     * Runs each test in a sandbox of its own, as the app would start in a fresh process: the
     * SDK keeps its state in static fields, which a shared sandbox carries from test to test.
     */
    public static class Runner extends RobolectricTestRunner {
        private static int tests;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("fresh.process" + (++tests)).build();
        }
    }
}
