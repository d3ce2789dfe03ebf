/*
 * Enriches one stored log event with app, device, locale and environment data and POSTs it as JSON
 * to a collector host, reporting the outcome through a callback. applySetting replaces the
 * StoveLogSetting that supplies the host, timeout, extra headers and network policy. sendEvent
 * gates on isAvailableNetwork, builds the body with makeSendingData, then performs a blocking
 * HttpURLConnection exchange on the calling thread. The callback passed to sendEvent is kept in a
 * field and replaced on every call.
 */
package com.fenvozo.stovelog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvozo.stovelog.model.StoveLogData;
import com.fenvozo.stovelog.model.StoveLogSetting;
import com.fenvozo.stovelog.model.data.Event;
import com.fenvozo.stovelog.utils.CollectorLog;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.DeviceInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StoveLogSender {
    private Context               context;
    private Gson                  gson;
    /**
     * The default host is filled in only by applySetting, so a sendEvent without a prior
     * applySetting uses whatever host this fresh StoveLogSetting carries.
     */
    private StoveLogSetting       setting  = new StoveLogSetting();
    private StoveLogSenderCallback callback;

    public StoveLogSender(Context context) {
        this.context = context;
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    /**
     * A null argument is ignored and the previous setting stays in force.
     */
    public void applySetting(StoveLogSetting setting) {
        if (setting != null) {
            this.setting = setting;

            // Only the host gets a default; every other field of the passed setting is used
            // exactly as given.
            if (setting.host == null) {
                this.setting.host = "https://logs.collector.example/std_log";
            }
        }
    }

    public void sendEvent(StoveLogData logData, StoveLogSenderCallback callback) {
        this.callback = callback;

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Setting host: " + setting.host);

        // With no usable network the event is reported as failed before any payload is built.
        if (!isAvailableNetwork()) {

            if (callback != null) {
                callback.fail(logData);
            }

            return;
        }

        // This call sits before the try block, so an exception thrown while building the body
        // reaches the caller instead of the fail callback.
        String sendingData = makeSendingData(logData);

        HttpURLConnection huc = null;
        OutputStream os = null;
        BufferedReader br = null;

        try {

            URL url = new URL(setting.host);

            huc = (HttpURLConnection) url.openConnection();
            // The same timeOut value, cast to int, serves as both the connect and read timeout,
            // which HttpURLConnection takes in milliseconds.
            huc.setReadTimeout((int) setting.timeOut);
            huc.setConnectTimeout((int) setting.timeOut);
            huc.setRequestProperty("Accept", "text/html," +
                    "application/json," +
                    "application/xml," +
                    "application/xhtml+xml," +
                    "text/html;q=0.9," +
                    "text/plain;q=0.8," +
                    "image/png," +
                    "*/*;q=0.5");

            huc.setRequestProperty("Content-Type", "application/json");

            // These headers are applied after Accept and Content-Type, and setRequestProperty
            // replaces an existing value, so a setting header with either name overrides the
            // defaults above.
            if (setting != null && setting.header != null && setting.header.size() > 0) {
                Set<String> headerKeys = setting.header.keySet();
                for (String key : headerKeys) {
                    huc.setRequestProperty(key, setting.header.get(key));
                }
            }

            huc.setRequestMethod("POST");
            huc.setDoInput(true);
            huc.setDoOutput(true);

            os = huc.getOutputStream();
            os.write(sendingData.getBytes("UTF-8"));
            os.flush();
            os.close();
            // The stream is nulled after closing so the finally block does not close it again.
            os = null;

            int responseCode = huc.getResponseCode();
            // Any status other than 200 fails without reading the body.
            if(responseCode != 200) {
                if (callback != null) {
                    callback.fail(logData);
                }

                huc.disconnect();
                return;
            }

            br = new BufferedReader(new InputStreamReader(huc.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String buf = null;

            while ((buf = br.readLine()) != null) {
                response.append(buf);
            }

            br.close();
            br = null;

            // Lines are joined without separators; a body that is not a JSON object throws
            // JSONException, which the generic Exception handler turns into a fail.
            JSONObject jsonResponse = new JSONObject(response.toString());

            if (jsonResponse != null) {
                // Success needs a body field "result" equal to 200, for example {"result":200}; a
                // missing or non-numeric field yields -1 and fails.
                int result = jsonResponse.optInt("result", -1);
                if (callback != null) {
                    if (result == 200) {
                        callback.success(logData);
                    } else {
                        callback.fail(logData);
                    }
                }
            } else {
                if (callback != null) {
                    callback.fail(logData);
                }
            }

            huc.disconnect();
        } catch (MalformedURLException mue) {
            mue.printStackTrace();

            if (callback != null) {
                callback.fail(logData);
            }
        } catch (ProtocolException pe) {
            pe.printStackTrace();

            if (callback != null) {
                callback.fail(logData);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();

            if (callback != null) {
                callback.fail(logData);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (callback != null) {
                callback.fail(logData);
            }
        } finally {
            // On normal paths os and br are already null, so these closes only run when an
            // exception interrupted writing or reading.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            if (huc != null) {
                huc.disconnect();
            }
        }
    }

    /**
     * The stored logData JSON is parsed into an Event whose fields are then overwritten. When a
     * process name is present, game IDs and environment come from StoveShare for this context;
     * otherwise they come from the OnlineSetting singleton.
     */
    private String makeSendingData(StoveLogData data) {
        String processName = StoveShare.getProcessName(context);
        Event event = gson.fromJson(data.logData, Event.class);
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }

        DeviceInfo deviceInfo = StoveUtils.getDeviceInfo(context);
        String gdsInfo = StoveShare.getGdsInfo(context);
        String iso3Country = null;

        if (gdsInfo != null) {
            try {
                JSONObject jsonGDSInfo = new JSONObject(gdsInfo);
                if (jsonGDSInfo != null) {
                    iso3Country = jsonGDSInfo.optString("nation", null);
                }
            } catch (JSONException e) {
                iso3Country = null;
            }
        }

        // Environment resolution: start from the launching zone, map null to "" and "qa2" (any
        // case) to "qa", then let config override it. For example, zone "QA2" with no process name
        // and no LOG_ENVIRONMENT gives "qa"; with LOG_ENVIRONMENT "live" it gives "live".
        String env = OnlineSetting.getInstance().getLaunchingZone();
        if (!TextUtils.isEmpty(processName)) {
            env = StoveShare.getLaunchingZone(context);
        }

        env = env == null ? "" : env;

        if (env.equalsIgnoreCase("qa2")) {
            env = "qa";
        }

        Map<String, String> configInfo = OnlineSetting.getInstance().getConfigInfo();

        if (configInfo != null) {
            // With a process name and config present, StoveShare's environment replaces the value
            // outright, discarding the qa mapping above.
            if (!TextUtils.isEmpty(processName)) {
                env = StoveShare.getEnvironment(context);
            } else {
                String tempEnv = configInfo.get("LOG_ENVIRONMENT");
                env = TextUtils.isEmpty(tempEnv) ? env : tempEnv;
            }
        }

        if (!TextUtils.isEmpty(processName)) {
            event.setAppId(StoveShare.getGameID(context));
        } else {
            event.setAppId(OnlineSetting.getInstance().getGameId());
        }

        event.setCountry(iso3Country == null ? Locale.getDefault().getCountry() : iso3Country.toUpperCase());
        event.setClientIP("");  // ClientIP는 설정하지 않는다.
        event.setEnvironment(env);  // env에 Environment 값 설정
        // Locale is language and nation joined by a hyphen.
        event.setLocale(StoveUtils.getLanguage() + "-" + StoveUtils.getNation());
        event.setAppPublishVer(pInfo == null ? "" : pInfo.versionName);    // App 버전
        event.setDeviceId(deviceInfo.getDevice_id());
        event.setDeviceName(deviceInfo.getDevice_name());
        event.setDeviceAdid(deviceInfo.getAdid());
        event.setTransactionId(deviceInfo.getTransaction_id()); // 트랜젝션 ID
        event.setOsName("android"); // OSName
        event.setOsVersion(deviceInfo.getOs_version()); // Android Version information
        if (!TextUtils.isEmpty(processName)) {
            event.setMarketGameId(StoveShare.getMarketGameID(context));
        } else {
            event.setMarketGameId(OnlineSetting.getInstance().getMarketGameId());
        }

        // The SDK version is a fixed literal, not read from build data.
        event.setLogSDKVersion("1.0.1");

        return gson.toJson(event);
    }

    /**
     * A connected Wi-Fi network is always accepted, while mobile data is accepted only when
     * useNetwork is BOTH. No active network, a disconnected one, or any other type such as
     * ethernet leaves networkType unmatched and returns false.
     */
    private boolean isAvailableNetwork() {
        boolean retValue = false;
        int networkType = -1;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null && ni.isAvailable() && ni.isConnected()) {
                networkType = ni.getType();
            }
        }

        if (networkType == ConnectivityManager.TYPE_WIFI || (setting.useNetwork == StoveLogSetting.Network.BOTH && networkType == ConnectivityManager.TYPE_MOBILE)) {
            retValue = true;
        }

        return retValue;
    }
}
