/*
 * Stand-in for the MSDK's start-up settings (com.tencent.msdk.api.MsdkBaseInfo), filled by
 * StoveMsdkHelper from the manifest meta-data and handed to WGPlatform.Initialized.
 */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId;
    public String msdkKey;
    public String wxAppId;
    public String offerId;
    public String appVersionName;
    public int appVersionCode;
}
