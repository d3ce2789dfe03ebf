/*
 * Holds one log record whose fields Gson maps to snake_case keys through @SerializedName, grouped
 * into app, device, log and member values plus nested character and action parts. The builders
 * fill eventTag, stoveEventTag, installReferrer, characterInfo and either actionInfo or
 * customActionInfo. The remaining fields stay null until their setters are called. Every scalar
 * field is a String, including flags and numbers such as isFirstExecute and memberNo, while
 * gdsInfo stays a raw JsonObject tree.
 */
package com.fenvozo.stovelog.model.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Event {

    // App information
    @SerializedName("app_id")
    private String appId;
    @SerializedName("app_key")
    private String appKey;

    // Device information
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_os_name")
    private String osName;
    @SerializedName("device_os_ver")
    private String osVersion;
    @SerializedName("device_adid")
    private String deviceAdid;
    @SerializedName("client_ip")
    private String clientIP;

    // Log information
    @SerializedName("country")
    private String country;
    @SerializedName("environment")
    private String environment;
    @SerializedName("event_tag")
    private String eventTag;
    /**
     * Written both by setEventTag and by setStoveEventTag.
     */
    @SerializedName("stove_event_tag")
    // same with eventTag
    private String stoveEventTag;
    @SerializedName("locale")
    private String locale;
    @SerializedName("log_sdk_version")
    private String logSDKVersion;
    @SerializedName("log_source_type")
    private String logSourceType;

    // Member & User information
    @SerializedName("member_no")
    private String memberNo; // STOVE member number
    @SerializedName("oauth_type")
    private String oauthType;
    @SerializedName("app_publish_ver")
    private String appPublishVer; // Client application version
    /**
     * Stored as text rather than a boolean; nothing here parses or checks it.
     */
    @SerializedName("is_first_execute")
    private String isFirstExecute; // 첫 설치 실행여부
    @SerializedName("market_game_id")
    private String marketGameId;
    @SerializedName("install_referrer")
    private String installReferrer;
    @SerializedName("parent_member_no")
    private String parentMemberNo;
    @SerializedName("transaction_id")
    private String transactionId;
    
    /**
     * Kept as a Gson JsonObject so its nested structure is written out as it is, without a
     * matching Java class.
     */
    @SerializedName("gds_info")
    private JsonObject gdsInfo;

    /**
     * Filled by BaseLogBuilder.build() from the character setters or from the CharacterInfo given
     * through setCharacter.
     */
    @SerializedName("character_info")
    private CharacterInfo characterInfo;
    /**
     * Left null by CustomLogBuilder, which moves the action into customActionInfo; the other
     * builders set it.
     */
    @SerializedName("action_info")
    private ActionInfo actionInfo;
    /**
     * Set only by CustomLogBuilder; although its class extends ActionInfo, it is written under its
     * own key.
     */
    @SerializedName("custom_action_info")
    private CustomActionInfo customActionInfo;



    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getEventTag() {
        return eventTag;
    }

    /**
     * Writes both tag fields, so call setStoveEventTag after this if the two must differ; a later
     * setEventTag overwrites it again.
     */
    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
        this.stoveEventTag = eventTag;
    }

    public String getStoveEventTag() {
        return stoveEventTag;
    }

    /**
     * Changes only stove_event_tag, leaving event_tag as it was.
     */
    public void setStoveEventTag(String stoveEventTag) {
        this.stoveEventTag = stoveEventTag;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLogSDKVersion() {
        return logSDKVersion;
    }

    public void setLogSDKVersion(String logSDKVersion) {
        this.logSDKVersion = logSDKVersion;
    }

    public String getLogSourceType() {
        return logSourceType;
    }

    public void setLogSourceType(String logSourceType) {
        this.logSourceType = logSourceType;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getOauthType() {
        return oauthType;
    }

    public void setOauthType(String oauthType) {
        this.oauthType = oauthType;
    }

    public String getAppPublishVer() {
        return appPublishVer;
    }

    public void setAppPublishVer(String appPublishVer) {
        this.appPublishVer = appPublishVer;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getIsFirstExecute() {
        return isFirstExecute;
    }

    public void setIsFirstExecute(String isFirstExecute) {
        this.isFirstExecute = isFirstExecute;
    }

    public String getMarketGameId() {
        return marketGameId;
    }

    public void setMarketGameId(String marketGameId) {
        this.marketGameId = marketGameId;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    /**
     * BaseLogBuilder passes its referrer here, as "" when none was set.
     */
    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getDeviceAdid() {
        return deviceAdid;
    }

    public void setDeviceAdid(String deviceAdid) {
        this.deviceAdid = deviceAdid;
    }

    public String getParentMemberNo() {
        return parentMemberNo;
    }

    public void setParentMemberNo(String parentMemberNo) {
        this.parentMemberNo = parentMemberNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Returns the stored tree itself, so edits made through it change this event.
     */
    public JsonObject getGdsInfo() {
        return gdsInfo;
    }

    public void setGdsInfo(JsonObject gdsInfo) {
        this.gdsInfo = gdsInfo;
    }


    /**
     * LevelUpLogBuilder and PurchaseLogBuilder read this right after the base build and call
     * methods on it. That works because BaseLogBuilder.build() always sets either its own
     * ActionInfo or the one given through setAction.
     */
    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public CharacterInfo getCharacterInfo() {
        return characterInfo;
    }

    public void setCharacterInfo(CharacterInfo characterInfo) {
        this.characterInfo = characterInfo;
    }

    /**
     * Null for events not made by CustomLogBuilder.
     */
    public CustomActionInfo getCustomActionInfo() {
        return customActionInfo;
    }

    public void setCustomActionInfo(CustomActionInfo customActionInfo) {
        this.customActionInfo = customActionInfo;
    }

}
