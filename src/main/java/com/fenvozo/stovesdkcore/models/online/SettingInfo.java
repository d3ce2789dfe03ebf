/*
 * Root object of the online settings JSON, holding the game section, the STOVE section and a flat
 * string map of config values. OnlineSetting requires the game and STOVE sections to be present
 * after parsing.
 */
package com.fenvozo.stovesdkcore.models.online;

import java.util.HashMap;

public class SettingInfo {
    private GameInfo GAME_INFO;

    private StoveInfo STOVE_INFO;

    /**
     * Read through OnlineSetting.getConfig, using the key constants defined there.
     */
    private HashMap<String, String> CONFIG_INFO;

    public GameInfo getGAME_INFO() {
        return GAME_INFO;
    }

    public void setGAME_INFO(GameInfo GAME_INFO) {
        this.GAME_INFO = GAME_INFO;
    }

    public StoveInfo getSTOVE_INFO() {
        return STOVE_INFO;
    }

    public void setSTOVE_INFO(StoveInfo STOVE_INFO) {
        this.STOVE_INFO = STOVE_INFO;
    }

    public HashMap<String, String> getCONFIG_INFO() {
        return CONFIG_INFO;
    }

    public void setCONFIG_INFO(HashMap<String, String> CONFIG_INFO) {
        this.CONFIG_INFO = CONFIG_INFO;
    }
}
