package com.fenvozo.stovesdkcore.models;

/**
 * Game and device data handed to web pages for their "getDeviceInfo" bridge call.
 */
public class InitializeEntity {

    private String market_game_id;
    private String game_version;
    private DeviceInfo device_info;
    private String push_id;

    public void setMarket_game_id(String market_game_id) { this.market_game_id = market_game_id; }

    public void setGame_version(String game_version) { this.game_version = game_version; }

    public void setDevice_info(DeviceInfo device_info) { this.device_info = device_info; }

    public void setPush_id(String push_id) { this.push_id = push_id; }
}
