package com.fenvozo.stovesdk.feed.utils;

/** The feed's name for the SDK's RealPathUtil: the file path behind a picked media Uri. */
public class RealPathUtil extends com.fenvozo.stovesdkcore.utils.RealPathUtil {
}
