package com.fenvozo.stovesdkcore.models;

/**
 * Config-info notification (failures; success is sent as built JSON) (api 6).
 */
public class ConfigInfoModel extends BaseResult {

    public ConfigInfoModel(String requestId, int return_code, String return_message) {
        super(6, requestId, return_code, return_message);
    }
}
