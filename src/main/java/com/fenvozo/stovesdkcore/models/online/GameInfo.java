/*
 * Holds the game section of the downloaded online settings, filled field by field from JSON whose
 * keys match these field names. It carries the game's identifiers, launching zone, screen
 * orientation, push policy flags, push exposure type and three button display flags. OnlineSetting
 * validates some of these values after parsing and reads the rest through its accessors. Two
 * getters normalise missing strings so callers do not get null.
 */
package com.fenvozo.stovesdkcore.models.online;

import android.text.TextUtils;

public class GameInfo {
    /**
     * Must be non-empty for OnlineSetting to report a successful load, as must
     * STOVE_MARKET_GAME_ID.
     */
    private String STOVE_GAME_ID;
    private String STOVE_MARKET_GAME_ID;
    private String STOVE_LAUNCHING_ZONE;
    /**
     * OnlineSetting accepts only 0, 1 or 2 here; a value such as 3 or -1 fails the load with code
     * 39999.
     */
    private int STOVE_SCREEN_ORIENTATION;
    private boolean STOVE_POLICY_GAME_PUSH;
    private boolean STOVE_POLICY_NIGHT_PUSH;

    /**
     * Starts at this default so an object whose JSON omits the key still reports "INDIVIDUAL".
     */
    private String PUSH_EXPOSURE_TYPE = "INDIVIDUAL";

    private boolean LOGOUT_BUTTON_DISPLAY_STATE;
    private boolean UNREGISTER_BUTTON_DISPLAY_STATE;
    private boolean WITHDRAW_BUTTON_DISPLAY_STATE;

    public String getSTOVE_GAME_ID() {
        return STOVE_GAME_ID;
    }

    public void setSTOVE_GAME_ID(String STOVE_GAME_ID) {
        this.STOVE_GAME_ID = STOVE_GAME_ID;
    }

    public String getSTOVE_MARKET_GAME_ID() {
        return STOVE_MARKET_GAME_ID;
    }

    public void setSTOVE_MARKET_GAME_ID(String STOVE_MARKET_GAME_ID) {
        this.STOVE_MARKET_GAME_ID = STOVE_MARKET_GAME_ID;
    }

    /**
     * A null or empty zone comes back as "", so callers can call string methods such as
     * toLowerCase on the result without a null check.
     */
    public String getSTOVE_LAUNCHING_ZONE() {
        return !TextUtils.isEmpty(STOVE_LAUNCHING_ZONE) ? STOVE_LAUNCHING_ZONE : "";
    }

    public void setSTOVE_LAUNCHING_ZONE(String STOVE_LAUNCHING_ZONE) {
        this.STOVE_LAUNCHING_ZONE = STOVE_LAUNCHING_ZONE;
    }

    public int getSTOVE_SCREEN_ORIENTATION() {
        return STOVE_SCREEN_ORIENTATION;
    }

    public void setSTOVE_SCREEN_ORIENTATION(int STOVE_SCREEN_ORIENTATION) {
        this.STOVE_SCREEN_ORIENTATION = STOVE_SCREEN_ORIENTATION;
    }

    public boolean isSTOVE_POLICY_GAME_PUSH() {
        return STOVE_POLICY_GAME_PUSH;
    }

    public void setSTOVE_POLICY_GAME_PUSH(boolean STOVE_POLICY_GAME_PUSH) {
        this.STOVE_POLICY_GAME_PUSH = STOVE_POLICY_GAME_PUSH;
    }

    public boolean isSTOVE_POLICY_NIGHT_PUSH() {
        return STOVE_POLICY_NIGHT_PUSH;
    }

    public void setSTOVE_POLICY_NIGHT_PUSH(boolean STOVE_POLICY_NIGHT_PUSH) {
        this.STOVE_POLICY_NIGHT_PUSH = STOVE_POLICY_NIGHT_PUSH;
    }

    /**
     * Null or empty falls back to "INDIVIDUAL"; any other value is upper-cased, so a stored
     * "group" is returned as "GROUP".
     */
    public String getPUSH_EXPOSURE_TYPE() {
        return !TextUtils.isEmpty(this.PUSH_EXPOSURE_TYPE) ? this.PUSH_EXPOSURE_TYPE.toUpperCase() : "INDIVIDUAL";
    }

    public void setPUSH_EXPOSURE_TYPE(String PUSH_EXPOSURE_TYPE) {
        this.PUSH_EXPOSURE_TYPE = PUSH_EXPOSURE_TYPE;
    }

    public boolean isLOGOUT_BUTTON_DISPLAY_STATE() {
        return LOGOUT_BUTTON_DISPLAY_STATE;
    }

    public void setLOGOUT_BUTTON_DISPLAY_STATE(boolean LOGOUT_BUTTON_DISPLAY_STATE) {
        this.LOGOUT_BUTTON_DISPLAY_STATE = LOGOUT_BUTTON_DISPLAY_STATE;
    }

    public boolean isUNREGISTER_BUTTON_DISPLAY_STATE() {
        return UNREGISTER_BUTTON_DISPLAY_STATE;
    }

    public void setUNREGISTER_BUTTON_DISPLAY_STATE(boolean UNREGISTER_BUTTON_DISPLAY_STATE) {
        this.UNREGISTER_BUTTON_DISPLAY_STATE = UNREGISTER_BUTTON_DISPLAY_STATE;
    }

    public boolean isWITHDRAW_BUTTON_DISPLAY_STATE() {
        return WITHDRAW_BUTTON_DISPLAY_STATE;
    }

    public void setWITHDRAW_BUTTON_DISPLAY_STATE(boolean WITHDRAW_BUTTON_DISPLAY_STATE) {
        this.WITHDRAW_BUTTON_DISPLAY_STATE = WITHDRAW_BUTTON_DISPLAY_STATE;
    }
}
