/*
 * Collects analytics events from the game and from the SDK, fills in account, character, referrer,
 * GDS and first-run data, serializes each event to JSON and hands it to StoveLogManager for
 * delivery. The public sendAction overloads turn several input shapes (ActionInfo,
 * CustomActionInfo, JSON text, org.json or Gson objects, or a bare action type string) into an
 * Event through BaseLogBuilder or CustomLogBuilder. Every send then goes through the private
 * sendEvent, which applies the send option policy and checks useStoveLog and Stove.isInitialize()
 * before building StoveLogData. The singleton holds shared state: the mutable setting pushed to
 * the manager on each send, defaults read from the online config in initialize, and a first-run
 * flag persisted in SharedPreferences.
 */
package com.fenvozo.stovelog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovelog.model.StoveLogData;
import com.fenvozo.stovelog.model.StoveLogSetting;
import com.fenvozo.stovelog.model.builder.BaseLogBuilder;
import com.fenvozo.stovelog.model.builder.CustomLogBuilder;
import com.fenvozo.stovelog.model.data.ActionInfo;
import com.fenvozo.stovelog.model.data.CharacterInfo;
import com.fenvozo.stovelog.model.data.CustomActionInfo;
import com.fenvozo.stovelog.model.data.Event;
import com.fenvozo.stovelog.utils.CollectorLog;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class StoveLog {

    /**
     * Created lazily by getInstance; later calls return the same object whatever context they
     * pass.
     */
    private static StoveLog instance;

    private static final String PREFERENCES_NAME = "StoveLog";

    private static final String KEY_IS_FIRST_EXECUTE = "key_is_first_execute";
    /**
     * Starts true and is replaced in the constructor by the persisted flag; once false it never
     * turns true again in this instance.
     */
    private boolean isFirst = true;
    /**
     * Gates every send path; only the RUN_STOVE_LOG config value "false" turns it off.
     */
    private boolean useStoveLog = true;

    private Context context;
    private Gson gson;

    /**
     * Stamped onto SDK-originated events in sendEvent; the LOG_SOURCE_TYPE config value replaces
     * it.
     */
    private String defaultSourceType = "sdk";
    /**
     * Integer.MAX_VALUE means no override; sendEvent only applies this value to game events when
     * it is 0 or -1.
     */
    private int defaultSendOption = Integer.MAX_VALUE;
    /**
     * Action types that the string-based sendAction builds as base events rather than custom
     * events.
     */
    private Set<String> fixedActionType;
    /**
     * Used by buildEventData only for events whose own tag is null or empty.
     */
    private String defaultEventTag;

    /**
     * Mutated in place by the setters and passed to manager.applySetting before each send, so
     * changes take effect on the next event.
     */
    private StoveLogSetting setting;

    private StoveLogManager manager;

    public static StoveLog getInstance(Context context) {
        if (instance == null) {
            // Keeps only the application context, so the long-lived singleton does not hold on to
            // the caller's activity.
            instance = new StoveLog(context.getApplicationContext());
        }

        return instance;
    }

    private StoveLog(Context context) {

        this.context = context;
        this.manager = new StoveLogManager(context);
        this.setting = new StoveLogSetting();
        // With HTML escaping off, characters such as <, > and & in parameters appear literally in
        // logData instead of as unicode escapes.
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
        this.fixedActionType = getFixedActionType();

        // Reads the stored flag, which defaults to true when the key has never been written.
        isFirst = isFirstExecute(context);
    }



    public StoveLogSetting getSetting() {
        return setting;
    }

    public void setHost(String host) {

        // Each setter ignores invalid input (null, or a non-positive timeout) and keeps the
        // previous value.
        if (setting != null) {
            if (host != null) {
                setting.host = host;
            }
        }
    }

    public void setTimeout(long timeOut){

        if (setting != null) {
            if (timeOut > 0) {
                setting.timeOut = timeOut;
            }
        }
    }

    public void setHeader(Map<String, String> header) {
        if (setting != null) {
            if (header != null) {
                // Stores the caller's map reference as given.
                setting.header = header;
            }
        }
    }

    public void setUseNetwork(StoveLogSetting.Network useNetwork) {

        if (setting != null) {
            if (useNetwork != null) {
                setting.useNetwork = useNetwork;
            }
        }
    }

    public void setLogSourceType(String logSourceType) {

        if (setting != null) {
            if (logSourceType != null) {
                setting.logSourceType = logSourceType;
            }
        }
    }

    /**
     * Public sends are always treated as game events, so fromSDK is false and a configured 0 or -1
     * send option replaces sendOption.
     */
    public void sendEvent(Event event, int sendOption) {

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendEvent(Event, int) [" + event + ", " + sendOption +"]");

        sendEvent(false, event, sendOption);
    }

    public void sendEvent(Event event) {

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendEvent(Event) [" + event +"]");

        sendEvent(false, event, 0);
    }

    private void sendEvent(boolean fromSDK, Event event, int sendOption) {

        // SDK events carry defaultSourceType and keep their own send option. Only game
        // events take the configured override.
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendEvent(boolean, Event, int) [" + fromSDK + ", " + event + ", " + sendOption +"]");
            event.setLogSourceType(defaultSourceType);
        } else {
            // Example: LOG_SEND_OPTION "-1" gives defaultSendOption -1, so a game event sent with
            // option 5 goes out with -1; a value of "3" leaves the caller's 5 unchanged.
            if (defaultSendOption == 0
                    || defaultSendOption == -1) {
                sendOption = defaultSendOption;
            }
        }

        // When logging is disabled or the SDK is not initialized, the event is dropped here
        // without being stored.
        if (useStoveLog && Stove.isInitialize()) {

            // Returns null only when event is null, so a null event is never passed to the
            // manager.
            StoveLogData eventData = buildEventData(event);
            if (eventData != null) {
                eventData.sendOption = sendOption;
                // The setting is applied just before sending so host, timeout, header or network
                // changes made since the last event are used.
                manager.applySetting(setting);
                manager.sendEvent(eventData);
            }
        }
    }

    public boolean sendAction(Object action, CharacterInfo characterInfo, int sendOption) {
        return sendAction(action, characterInfo, sendOption, false);
    }

    public boolean sendAction(Object action, CharacterInfo characterInfo) {

        // Passes 0, which sendEvent replaces with a configured 0 or -1 send option.
        return sendAction(action, characterInfo, 0, false);
    }

    /**
     * A parse failure leaves the value null; a null action then makes the dispatcher return false,
     * while a null character is passed on to the builder.
     */
    public boolean sendAction(JsonObject action, JsonObject character, int sendOption) {
        CustomActionInfo actionInfo = null;
        CharacterInfo characterInfo = null;

        try {
            actionInfo = gson.fromJson(action, CustomActionInfo.class);
        } catch (JsonSyntaxException ex) {}
        try {
            characterInfo = gson.fromJson(character, CharacterInfo.class);
        } catch (JsonSyntaxException ex) {}

        return sendAction(actionInfo, characterInfo, sendOption, false);
    }

    /**
     * Dispatches on the runtime type. String and org.json JSONObject go through the JSON-text
     * path, and any other type returns false.
     */
    private boolean sendAction(Object action, CharacterInfo characterInfo, int sendOption, boolean fromSDK) {
        boolean isSent = false;

        if (action != null) {

            if (action instanceof ActionInfo) {
                isSent = sendAction((ActionInfo) action, characterInfo, sendOption, fromSDK);
            } else if (action instanceof CustomActionInfo) {
                isSent = sendAction((CustomActionInfo) action, characterInfo, sendOption, fromSDK);
            } else  {

                String actionStr = null;
                if (action instanceof String) {

                    actionStr = (String) action;
                } else if (action instanceof JSONObject) {

                    // JSONObject.toString yields JSON text, which the string overload parses into
                    // CustomActionInfo.
                    actionStr = action.toString();
                }

                if (actionStr != null) {
                    isSent = sendAction(actionStr, characterInfo, sendOption, fromSDK);
                }

            }
        }

        return isSent;
    }

    private boolean sendAction(String action, CharacterInfo characterInfo, int sendOption, boolean fromSDK){
        boolean isSent = false;

        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendAction(String, CharacterInfo, int, boolean) [" + action + ", " + characterInfo + ", " + sendOption +  ", " +fromSDK + "]");
        }

        if (useStoveLog && Stove.isInitialize()) {
            // Empty or unparsable text leaves customAction null and the method returns false.
            if (action != null && action.length() != 0) {
                CustomActionInfo customAction = null;
                try {
                    customAction = gson.fromJson(action, CustomActionInfo.class);
                } catch (JsonSyntaxException ex) {}


                if (customAction != null) {
                    isSent = sendAction(customAction, characterInfo, sendOption, fromSDK);
                }
            }
        }
        return isSent;
    }

    private boolean sendAction(ActionInfo action, CharacterInfo characterInfo, int sendOption, boolean fromSDK) {

        boolean isSent = false;
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendAction(ActionInfo, CharacterInfo, int, boolean) [" + action + ", " + characterInfo + ", " + sendOption +  ", " +fromSDK + "]");
        }

        if (useStoveLog && Stove.isInitialize()) {
            if (action != null) {

                // Builds a base event from the action; the caller's character is set first and
                // later partly overwritten in buildEventData.
                Event event = new BaseLogBuilder()
                        .setCharacter(characterInfo)
                        .setAction(action).build();

                sendEvent(fromSDK, event, sendOption);
                isSent = true;
            }
        }
        return isSent;
    }

    private boolean sendAction(CustomActionInfo action, CharacterInfo characterInfo, int sendOption, boolean fromSDK) {

        boolean isSent = false;
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendAction(CustomActionInfo, CharacterInfo, int, boolean) [" + action + ", " + characterInfo + ", " + sendOption +  ", " +fromSDK + "]");
        }

        if (useStoveLog && Stove.isInitialize()) {
            if (action != null) {

                Event event = new CustomLogBuilder()
                        .setCustomAction(action)
                        .setCharacter(characterInfo).build();

                // The tag set here is only replaced by defaultEventTag in buildEventData when it
                // is null or empty.
                String processname = StoveShare.getProcessName( context );

                // 프로세스 정보가 있으면 StoveShare 에 저장된 event tag 를 사용한다.
                if ( !TextUtils.isEmpty( processname ) )
                {
                    String eventTag = StoveShare.getEventTag( context );
                    event.setEventTag( eventTag );
                }

                sendEvent(fromSDK, event, sendOption);
                isSent = true;
            }
        }
        return isSent;
    }

    /**
     * @param actionType - 이벤트 타입
     * @param actionParam - 이벤트 파라미터
     * @param eventTag - eventTag로 활용할 값
     * @param sendOption - 이벤트 전송 옵션
     * @param fromSDK - 내부 사용 용도
     */
    public boolean sendAction(String actionType, String actionParam, String eventTag, int sendOption, boolean fromSDK){
        // A type listed in fixedActionType becomes a base event carrying ActionInfo, and any other
        // type becomes a custom event. For example "levelup" goes through BaseLogBuilder, while
        // "quest_clear" goes through CustomLogBuilder.
        boolean isSent = false;
        if (fromSDK) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendAction(String type, String param, String eventTag, int sendOption, boolean fromSDK)");
        }
        if(useStoveLog && Stove.isInitialize()) {
            if (actionType != null) {
                JsonObject jsonActionParam = null;
                // An empty or unparsable actionParam leaves the parameter unset instead of failing
                // the send.
                if (actionParam != null && actionParam.length() > 0 ) {
                    try {
                        jsonActionParam = gson.fromJson(actionParam, JsonObject.class);
                    } catch (JsonSyntaxException ex) {}
                }

                Event event;
                if (fixedActionType.contains(actionType)) {
                    event = new BaseLogBuilder()
                            .setEventTag(eventTag)
                            .setActionType(actionType)
                            .build();
                    if (jsonActionParam != null) {
                        ActionInfo action = event.getActionInfo();
                        action.setActionParam(jsonActionParam);
                        event.setActionInfo(action);
                    }
                } else {
                    event = new CustomLogBuilder()
                            .setEventTag(eventTag)
                            .setCustomActionType(actionType)
                            .build();
                    if (jsonActionParam != null) {
                        CustomActionInfo customAction = event.getCustomActionInfo();
                        customAction.setActionParam(jsonActionParam);
                        event.setCustomActionInfo(customAction);
                    }
                }

                // isSent reports that the event was handed to sendEvent, not that it was
                // delivered.
                sendEvent(fromSDK, event, sendOption);
                isSent = true;
            }
        }
        return isSent;
    }

    /**
     * @param actionType - 액션 타입
     * @param category1 - category1
     * @param category2 - category2
     * @param actionParam - 액션 파라미터
     * @param eventTag - 이벤트 태그
     * @param sendOption - 이벤트 전송 옵션
     * @param sdk - 내부 사용 용도
     * @return 정상적으로 호출 했는지 여부
     */
    public boolean sendAction(String actionType, String category1, String category2, String actionParam, String eventTag, int sendOption, boolean sdk){
        // Unlike the overload above, every type is built as a custom event here, even those in
        // fixedActionType.
        boolean isSent = false;

        if (sdk) {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call sendAction(String type, String category1, String category2, String param, String eventTag, int sendOption, boolean sdk)");
        }

        if(useStoveLog && Stove.isInitialize()) {
            // A type that is blank or only whitespace returns false without building anything.
            if (actionType != null && actionType.trim().length() != 0) {
                Event event = new CustomLogBuilder()
                        .setCustomActionType(actionType)
                        .setCategory1(category1)
                        .setCategory2(category2)
                        .setEventTag(eventTag)
                        .build();


                CharacterInfo character= getCharacterInfo();

                if (event != null) {
                    CustomActionInfo customAction = event.getCustomActionInfo();
                    if (actionParam != null) {
                        // A null or non-JSON actionParam sends an empty object.
                        try {
                            // actionParam is already a String, so toString returns the same text
                            // that Gson parses.
                            customAction.setActionParam(gson.fromJson(actionParam.toString(), JsonObject.class));
                        } catch (JsonSyntaxException ex) {
                            customAction.setActionParam(new JsonObject());
                        }
                    } else {
                        customAction.setActionParam(new JsonObject());
                    }
                    event.setCustomActionInfo(customAction);
                    sendEvent(sdk, event, sendOption);
                    isSent = true;
                }
            }
        }
        return isSent;
    }

    // 지금은 아무것도 받아내지 않기 때문에 기본 값만 가져온다.
    private CharacterInfo getCharacterInfo(){
        CharacterInfo characterInfo = new CharacterInfo();
        return characterInfo;
    }

    // 내부에서만 사용 됨
    private void initialize() {

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call initialize()");

        Map<String, String> config = OnlineSetting.getInstance().getConfigInfo();
        if (config != null) {

            // 로그를 받지 않아야 하는 경우
            if (config.get("RUN_STOVE_LOG") != null) {
                // Any value other than "false" (case-insensitive), for example "no", leaves
                // logging on.
                useStoveLog = !config.get("RUN_STOVE_LOG").equalsIgnoreCase("false");
            }

            // 데이터를 flush 해야 하는 경우
            if (config.get("DELETE_ALL_STOVE_LOG") != null) {
                if (config.get("DELETE_ALL_STOVE_LOG").equalsIgnoreCase("true")) {
                    // Clears the stored events and both remainder stores through a separate
                    // storage manager instance.
                    StoveLogStorageManager manager = new StoveLogStorageManager(context);
                    manager.purgeEvent();
                    manager.purgeRemainder();
                    manager.purgeNextRemainder();
                }
            }

            // source type 을 변경해야 하는 경우
            if (config.get("LOG_SOURCE_TYPE") != null) {
                defaultSourceType = config.get("LOG_SOURCE_TYPE");
            }

            // 전송 교건이 변경 된 경우
            if (config.get("LOG_SEND_OPTION") != null) {
                try {
                    // A non-numeric value such as "abc" resets the override to Integer.MAX_VALUE,
                    // which means no override.
                    defaultSendOption = Integer.parseInt(config.get("LOG_SEND_OPTION"));
                } catch (NumberFormatException numberFormatException) {
                    defaultSendOption = Integer.MAX_VALUE;
                }
            }

            // event tag 값이 변경 된 경우
            if (config.get("LOG_EVENT_TAG") != null) {
                defaultEventTag = config.get("LOG_EVENT_TAG");
            }

            // host 가 변경 된 경우
            String host = config.get("LOG_HOST");
            // A null or empty host leaves the current setting host unchanged.
            if (!TextUtils.isEmpty(host)) {
                getSetting().host = host;
            }
        }

        Event event = new BaseLogBuilder()
                .setActionType("initialize")
                .setActionParam("")
                .build();
        // fromSDK is true, so the event gets defaultSourceType and keeps option 0 regardless of
        // LOG_SEND_OPTION.
        sendEvent(true, event, 0);

        if (isFirst) {
            // The flag is written only once, the first time this runs with isFirst still true.
            setIsFirstExecute(context, false);
            isFirst = false;
        }
    }

    // 내부에서만 사용 됨
    private void login(String message) {

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call login(String) [" + message + "]");

        JsonObject serverResponse = null;
        if (message != null && message.length() > 0) {

            if (gson == null) {
                gson = new Gson();
            }

            serverResponse = gson.fromJson(message, JsonObject.class);
        }

        BaseLogBuilder builder = new BaseLogBuilder();
        builder.setActionType("login")
                .putActionParam("login_type", StoveSdk.getInstance().getAutoLoginStatus(context) ? "auto" : "manual");
        if (serverResponse != null) {
            builder.putActionParam("server_response", serverResponse);
        }

        Event event = builder.build();
        // Login, register and logout events are sent with option -1, while initialize, heartbeat,
        // activate and deactivate use 0.
        sendEvent(true, event, -1);
    }


    /**
     * Records a sign-up under the action type "register", with the parsed server message as a
     * parameter when one is given.
     */
    private void join(String message) {

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call join(String) [" + message + "]");

        JsonObject serverResponse = null;
        if (message != null && message.length() > 0) {

            if (gson == null) {
                gson = new Gson();
            }

            serverResponse = gson.fromJson(message, JsonObject.class);
        }

        BaseLogBuilder builder = new BaseLogBuilder();
        builder.setActionType("register");
        if (serverResponse != null) {
            builder.putActionParam("server_response", serverResponse);
        }

        Event event = builder.build();
        sendEvent(true, event, -1);
    }

    // 내부에서만 사용 됨
    private void logout() {

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call logout()");

        Event event = new BaseLogBuilder()
                .setActionType("logout")
                .setActionParam("")
                .build();
        sendEvent(true, event, -1);
    }

    // 내부에서만 사용 됨
    private void heartbeat() {

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call heartbeat()");

        Event event = new BaseLogBuilder()
                .setActionType("heartbeat")
                .setActionParam("")
                .build();
        sendEvent(true, event, 0);
    }

    // 내부에서만 사용 됨
    private void resume() {

        // Activation is reported only for an initialized SDK with a logged-in user; otherwise it
        // returns before logging.
        if (!Stove.isInitialize() || !Stove.isLogin()) {
            return;
        }

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call resume()");

        Event event = new BaseLogBuilder()
                .setActionType("activate")
                .setActionParam("")
                .build();
        sendEvent(true, event, 0);
    }

    // 내부에서만 사용 됨
    private void pause() {

        // Mirrors resume with the "deactivate" type, under the same initialized and logged-in
        // condition.
        if (!Stove.isInitialize() || !Stove.isLogin()) {
            return;
        }

        CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Call pause()");

        Event event = new BaseLogBuilder()
                .setActionType("deactivate")
                .setActionParam("")
                .build();
        sendEvent(true, event, 0);
    }

    /**
     * Fills only the fields the event left blank, except account-derived fields, which are always
     * overwritten. It returns null only for a null event.
     */
    private StoveLogData buildEventData(Event event) {

        StoveLogData data = new StoveLogData();
        if (setting == null) {
            setting = new StoveLogSetting();
        } else {
            // A null source type falls back to "sdk" so every event carries one.
            if (setting.logSourceType == null) {
                setting.logSourceType = "sdk";
            }
        }

        if (event != null) {

            // SDK events already got defaultSourceType in sendEvent, so this mostly fills game
            // events that did not set a source type.
            if (event.getLogSourceType() == null || event.getLogSourceType().length() == 0) {
                event.setLogSourceType(setting.logSourceType);
            }

            if (event.getEventTag() == null || event.getEventTag().length() == 0) {
                if (defaultEventTag != null
                        && defaultEventTag.trim().length() > 0) {
                    event.setEventTag(this.defaultEventTag);
                } else {
                    event.setEventTag("");
                }
            }

            String oauthType = "unknown";
            AccountInfo account = Stove.getAccountInfo();

            String processname = StoveShare.getProcessName( context );

            // 프로세스 정보가 있으면 StoveShare 에 저장된 계정 정보를 사용한다.
            if ( !TextUtils.isEmpty( processname ) )
            {
                String accountInfo= StoveShare.getAccountInfo( context );

                Gson gson = new Gson();
                account = gson.fromJson( accountInfo, AccountInfo.class);
            }


            if (account != null) {
                // Maps the numeric account type to a name. For example 9 gives "google", while an
                // unlisted value such as 4 is sent as the string "4".
                switch (account.getAccount_type()) {
                    case 0:
                        oauthType = "guest";
                        break;
                    case 1:
                        oauthType = "email";
                        break;
                    case 2:
                        oauthType = "facebook";
                        break;
                    case 3:
                        oauthType = "twitter";
                        break;
                    case 6:
                        oauthType = "naver";
                        break;
                    case 9:
                        oauthType = "google";
                        break;
                    case 10:
                        oauthType = "simple";
                        break;
                    default:
                        oauthType = account.getAccount_type() + "";
                }
            }

            // Without an account the member number is an empty string rather than the text "null".
            event.setMemberNo(account == null ? "" : "" + account.getMember_no());
            event.setOauthType("" + oauthType);
            event.setParentMemberNo("" + Stove.getParent_member_no());

            if (event.getInstallReferrer() == null || event.getInstallReferrer().length() == 0) {
                event.setInstallReferrer(StoveShare.getReferrerInfo(context));
            }

            // The preference is reread only while the flag is true, so clearing it in initialize
            // is seen by later events.
            if (isFirst) {
                isFirst = isFirstExecute(context);
            }
            // "0" marks a first execution and "1" any later one.
            event.setIsFirstExecute(isFirst ? "0" : "1");

            String gdsInfo=StoveShare.getGdsInfo(context );
            // Blank or missing GDS info is sent as an empty JSON object.
            if(gdsInfo != null && gdsInfo.trim().length()> 0) {
                event.setGdsInfo(gson.fromJson(gdsInfo, JsonObject.class));
            } else {
                event.setGdsInfo(new JsonObject());
            }

            CharacterInfo character = event.getCharacterInfo();
            // The character number and id always come from the account (or -1 and ""), replacing
            // whatever the caller's CharacterInfo held.
            if( account != null ) {
                character.setCharacterNo(account.getNicknameNo());
                character.setCharacterId(account.getAccount_nickname());
            } else {
                character.setCharacterNo(-1L);
                character.setCharacterId("");
            }

            // A null world id becomes "" so serverId is never null.
            character.setServerId(Stove.getWorld_id() == null ? "" : Stove.getWorld_id());
            event.setCharacterInfo(character);

            // Serialized with the instance gson, so HTML characters stay unescaped in the stored
            // payload.
            data.logData = gson.toJson(event);
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "[BuildData] " + data.logData);
        } else {
            data = null;
        }
        return data;
    }

    private void setIsFirstExecute(Context context, boolean isFirst) {
        SharedPreferences prefernces = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() writes asynchronously, so a read right after may still see the old value from
        // disk only if the in-memory cache is bypassed.
        prefernces.edit().putBoolean(KEY_IS_FIRST_EXECUTE, isFirst).apply();
    }

    private boolean isFirstExecute(Context context) {
        SharedPreferences prefernces = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so an install that never wrote the key counts as a first execution.
        return prefernces.getBoolean(KEY_IS_FIRST_EXECUTE, true);
    }

    /**
     * actionType 이 이 목록에 있을 경우 custom으로 처리 하면 안되는 경우의 키 값들
     * 해당 actionType 으로 요청된 경우 Event 로 생성한다
     */
    private Set<String> getFixedActionType() {
        // The list holds every type sent by the lifecycle methods here plus "purchase" and
        // "levelup", so those types sent as strings keep the base event format.
        Set<String> actionType = new HashSet<>();
        actionType.add("initialize");
        actionType.add("login");
        actionType.add("logout");
        actionType.add("register");
        actionType.add("heartbeat");
        actionType.add("activate");
        actionType.add("deactivate");
        actionType.add("purchase");
        actionType.add("levelup");
        return actionType;
    }
}
