/*
 * Runs a background Android service that calls the heartbeat API on a timer while the app is
 * active. onCreate posts a Runnable that fires right away and then every HEART_BEAT_TIME
 * milliseconds, but the isFirst flag swallows the first firing, so the first request goes out one
 * interval later. Each heartbeat may first replay purchases, then sends the previous round-trip
 * time, game version and market id. The response either updates token, server time and expiry or
 * opens notice, ban or update screens. A missing or rejected token triggers a refresh and then a
 * fresh heartbeat call, and onStartCommand toggles whether ticks send anything.
 */
package com.fenvozo.stovesdkcore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONObject;

public class HeartbeatService extends Service {
    private static final String TAG = HeartbeatService.class.getSimpleName();
    /**
     * Interval between timer ticks, here 300000 ms. It is read at each reschedule, so a changed
     * value applies from the next tick.
     */
    public static int HEART_BEAT_TIME = 5 * 60 * 1000; // 5분
    /**
     * Wall-clock time in ms when the latest heartbeat request was built, or -1 before the first
     * one. It is static, so every instance of the service shares it.
     */
    public static long BEFORE_PING = -1;
    /**
     * Last measured round trip in ms, sent as the ping parameter. It stays -1, and is left out of
     * the request, until a response arrives within 10 seconds.
     */
    public static long NEXT_PING = -1;
    /**
     * Decides whether timer ticks send a heartbeat. onStartCommand sets it from the
     * service_running extra, and it starts as true.
     */
    private boolean isRunning = true;
    /**
     * Makes the first runHeartbeat call do nothing. That call is normally the immediate tick
     * posted by onCreate, unless onStartCommand calls it first.
     */
    private boolean isFirst = true;
    /**
     * When true, the next heartbeat replays purchases first. A false value skips the replay for
     * exactly one heartbeat, after which it resets to true.
     */
    private boolean restoreBilling = true;
    /**
     * Created in onCreate and stopped in onDestroy. Every request is tagged with TAG so that all
     * of them can be cancelled together.
     */
    private RequestQueue mQueue;

    /**
     * Created with the looper of the thread that constructs the service, so every tick runs on
     * that thread.
     */
    private final Handler mHeartBeatHandler = new Handler();
    private final Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                runHeartbeat();
            } else {
                StoveLogger.d(TAG, "Heartbeat is Not Running.");
            }
            // Clearing pending posts before reposting keeps at most one tick queued, so the loop
            // keeps a single period. The tick is rescheduled whether or not a heartbeat was sent.
            mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);
            mHeartBeatHandler.postDelayed(mHeartBeatRunnable, HEART_BEAT_TIME);
        }
    };

    public HeartbeatService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        StoveLogger.i(TAG, "onCreate()");
        // The posted tick runs only after onCreate returns, so the queue created on the next line
        // already exists when it fires.
        mHeartBeatHandler.post(mHeartBeatRunnable);
        mQueue = Volley.newRequestQueue(this.getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StoveLogger.i(TAG, "onStartCommand()");
        if (intent != null) {
            // Both extras default to true when absent, so a plain start intent turns sending on
            // and keeps purchase replay enabled.
            boolean isServiceRunning = intent.getBooleanExtra("EXTRA:service_running", true);
            restoreBilling = intent.getBooleanExtra("EXTRA:restore_billing", true);

            // Switching from stopped to running sends a heartbeat now instead of waiting for the
            // next tick. This check must come before the assignment below, which overwrites the
            // previous state.
            if (isServiceRunning && !isRunning) {
                runHeartbeat();
            }

            isRunning = isServiceRunning;
            StoveLogger.d(TAG, "isRunning = " + isRunning);
        }

        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Called by each tick and by a restart from onStartCommand. Only the very first call is
     * skipped.
     */
    private void runHeartbeat() {
        StoveLogger.d(TAG, "runHeartbeat()");
        if (isFirst) {
            isFirst = false;
            StoveLogger.d(TAG, "First runHeartbeat() is not running.");
        } else {
            heartbeat();
        }
    }

    private void heartbeat() {
        // Without a stored access token no heartbeat is sent. A refresh is requested instead, and
        // on success heartbeat runs again from the top; on failure only a toast is shown and the
        // next tick tries again.
        if (StoveUtils.isNull(Stove.getAccessToken(this.getApplicationContext()))) {
            StoveCore.refreshAccessTokenMore(this.getApplicationContext(), new StoveCoreInterface.OnRefreshAccessTokenMoreCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken, String refreshToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        OnlineAccessTokenResult onlineAccessTokenResult = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessTokenInfo(getApplicationContext());
                        // The new token is announced to online-token listeners only when no online
                        // token was stored yet.
                        if (TextUtils.isEmpty(onlineAccessTokenResult.getAccess_token())) {
                            OnlineAccessTokenResult result = new OnlineAccessTokenResult(101, "0", 0, "Success", accessToken, Stove.getNewExpiresTime());
                            StoveNotifier.notifyOnlineAccessToken(result);
                            onlineAccessTokenResult.setAccess_token(accessToken);
                            onlineAccessTokenResult.setExpire_in(Stove.getNewExpiresTime());
                            onlineAccessTokenResult.setRefresh_token(refreshToken);
                        }
                        heartbeat();
                    } else {
                        StoveToast.showToast(getApplicationContext(), "Session Error. Check Platform Server.");
                    }
                }
            });
        } else {
            // Purchase replay happens on the same tick, before the request is built.
            if (restoreBilling) {
                reOrderConfirm();
            } else {
                restoreBilling = true;
            }
            BEFORE_PING = System.currentTimeMillis();
            StoveLogger.e(TAG, "@@@@@ BEFORE PING : " + BEFORE_PING);
            Bundle params = new Bundle();
            // Only a measured value is sent. On the first heartbeat, or when every response so far
            // took 10 seconds or more, the ping key is absent.
            if (NEXT_PING > 0) {
                params.putLong("ping", NEXT_PING);
            }
            params.putString("game_version", StoveUtils.getAppVersion(this.getApplicationContext()));
            params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
            JsonObjectRequest request = StoveUtils.newStoveRequest(this.getApplicationContext(), StoveURL.STOVE_SERVER_API_AUTH_HEARTBEAT,
                    params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Round trip since BEFORE_PING. For example, 350 ms becomes the next
                            // ping, while 12000 ms is discarded and the older value is kept.
                            long send_ping = System.currentTimeMillis() - BEFORE_PING;

                            if (send_ping < 10000L) {
                                NEXT_PING = send_ping;
                            }

                            StoveLogBridge logBridge = StoveLogBridge.getInstance(getApplicationContext());
                            // The log bridge is called for every response that reaches this
                            // listener, whatever its return code.
                            logBridge.sendHeartbeat();
                            int returnCode = response.optInt("return_code");
                            // Code 0 refreshes server time, token and expiry. A notice_info object
                            // takes priority, and update_info is checked only when notice_info is
                            // absent.
                            if (returnCode == 0) {
                                Stove.setServerTime(response.optString("server_timestamp"));
                                Stove.setAccessToken(getApplicationContext(), response.optString("access_token"));
                                Stove.setExpire_time(getApplicationContext(), Stove.getNewExpiresTime());
                                JSONObject jsonNoticeInfo = response.optJSONObject("notice_info");
                                if (jsonNoticeInfo != null) {
                                    NoticeInfo noticeInfo = StoveGson.gson.fromJson(jsonNoticeInfo.toString(), NoticeInfo.class);
                                    noticeInfo.setHeartbeat(true);
                                    // notice_code 1 opens the notice screen. Any other code opens
                                    // the ban screen with the same payload, flagged as coming from
                                    // the heartbeat.
                                    if (noticeInfo.getNotice_code() == 1) {
                                        StoveCore.displayStoveUI(getApplicationContext(), "HeartBeat", "com.fenvozo.action.NOTICE", StoveGson.gson.toJson(noticeInfo));
                                    } else {
                                        StoveCore.displayStoveUI(getApplicationContext(), "HeartBeat", "com.fenvozo.action.BAN", StoveGson.gson.toJson(noticeInfo));
                                    }
                                } else {
                                    JSONObject jsonUpdateInfo = response.optJSONObject("update_info");
                                    if (jsonUpdateInfo != null) {
                                        UpdateInfo updateInfo = StoveGson.gson.fromJson(jsonUpdateInfo.toString(), UpdateInfo.class);
                                        // An update_code of 1 shows nothing, and any other value
                                        // opens the update screen.
                                        if (updateInfo.getUpdate_code() != 1) {
                                            updateInfo.setHeartbeat(true);
                                            StoveCore.displayStoveUI(getApplicationContext(), "HeartBeat", "com.fenvozo.action.UPDATE", StoveGson.gson.toJson(updateInfo));
                                        }
                                    }
                                }
                            } else if (returnCode == 10122) {
                                // For return code 10122, the ban screen opens only when
                                // notice_info is present, and nothing else is updated.
                                JSONObject jsonNoticeInfo = response.optJSONObject("notice_info");
                                if (jsonNoticeInfo != null) {
                                    NoticeInfo noticeInfo = StoveGson.gson.fromJson(jsonNoticeInfo.toString(), NoticeInfo.class);
                                    noticeInfo.setHeartbeat(true);
                                    StoveCore.displayStoveUI(getApplicationContext(), "HeartBeat", "com.fenvozo.action.BAN", StoveGson.gson.toJson(noticeInfo));
                                }
                            } else if (returnCode == 11236 || returnCode == 90001) {
                                // Return codes 11236 and 90001 take the same refresh-and-retry
                                // path as a missing token. Any other code does nothing beyond the
                                // log bridge call.
                                StoveCore.refreshAccessTokenMore(getApplicationContext(), new StoveCoreInterface.OnRefreshAccessTokenMoreCallback() {
                                    @Override
                                    public void onComplete(int returnCode, String returnMessage, String accessToken, String refreshToken) {
                                        if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                            OnlineAccessTokenResult onlineAccessTokenResult = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessTokenInfo(getApplicationContext());
                                            if (TextUtils.isEmpty(onlineAccessTokenResult.getAccess_token())) {
                                                OnlineAccessTokenResult result = new OnlineAccessTokenResult(101, "0", 0, "Success", accessToken, Stove.getNewExpiresTime());
                                                StoveNotifier.notifyOnlineAccessToken(result);
                                                onlineAccessTokenResult.setAccess_token(accessToken);
                                                onlineAccessTokenResult.setExpire_in(Stove.getNewExpiresTime());
                                                onlineAccessTokenResult.setRefresh_token(refreshToken);
                                            }
                                            heartbeat();
                                        } else {
                                            StoveToast.showToast(getApplicationContext(), "Session Error. Check Platform Server.");
                                        }
                                    }
                                });
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors are only logged. No retry is scheduled, so the
                    // next tick sends the following attempt, and NEXT_PING keeps its old value.
                    StoveLogger.e(TAG, "", error);
                }
            });
            // The tag lets onDestroy cancel this request if it is still pending.
            request.setTag(TAG);
            if (mQueue != null) {
                mQueue.add(request);
            }
        }
    }

    private void reOrderConfirm() {
        StoveLogger.i(TAG, "reOrderConfirm()");
        // Purchases are replayed only when a token is stored and Stove also reports it as valid.
        // Any exception is printed and dropped, so the heartbeat still goes out.
        if (!StoveUtils.isNull(Stove.getAccessToken(HeartbeatService.this.getApplicationContext())) && Stove.isValidAccessToken(this.getApplicationContext())) {
            try {
                StoveCore.restorePurchase(HeartbeatService.this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLowMemory() {
        StoveLogger.i(TAG, "onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            // Pending tagged requests are cancelled before the queue stops, so their listeners are
            // not delivered after destruction.
            mQueue.cancelAll(TAG);
            mQueue.stop();
        }
        StoveLogger.i(TAG, "onDestroy()");
        // Removing the Runnable ends the tick loop. Without this, the handler would keep
        // rescheduling it after the service is gone.
        mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        StoveLogger.i(TAG, "onBind()");
        // Returning null means the service cannot be bound and is driven only through start
        // intents.
        return null;
    }
}
