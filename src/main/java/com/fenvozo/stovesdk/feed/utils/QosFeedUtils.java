package com.fenvozo.stovesdk.feed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class QosFeedUtils {
    private static final String TAG = "QosFeedUtils";
    private static String sCommunityUrl;
    private static File sTempImageFile;

    public static boolean isEmptyOrNullString(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmptyOrNullString(String value) {
        return !isEmptyOrNullString(value);
    }

    public static String getGameNo() {
        return OnlineSetting.getInstance().getGameId();
    }

    // Screens that show the community page; 202 / 204 upload media first.
    public static boolean isCommunityMode(int uiId) {
        return uiId == 200 || uiId == 201 || uiId == 203 || uiId == 206;
    }

    // The page address the launch gave ("commnunity_url").
    public static void setCommunityUrl(String url) {
        sCommunityUrl = url;
    }

    // The launch's address, else the configured page for the screen (206 guest book, 202/204 write).
    public static String getCommunityUrl(int uiId) {
        if (isNotEmptyOrNullString(sCommunityUrl)) {
            return sCommunityUrl;
        }
        String key = uiId == 206 ? OnlineSetting.COMMUNITY_GUEST_BOOK_URL
                : (uiId == 202 || uiId == 204) ? OnlineSetting.COMMUNITY_WRITE_URL : OnlineSetting.COMMUNITY_HOME_URL;
        String url = OnlineSetting.getConfig(key);
        return url == null ? "" : url;
    }

    // As above; in the community activity the pages come from StoveShare.
    public static String getCommunityUrl(Context context, int uiId) {
        if (isNotEmptyOrNullString(sCommunityUrl) || TextUtils.isEmpty(StoveShare.getProcessName(context)) || uiId == 206) {
            return getCommunityUrl(uiId);
        }
        String url = (uiId == 202 || uiId == 204) ? StoveShare.getWriteURL(context) : StoveShare.getHomeURL(context);
        return url == null ? "" : url;
    }

    // "http://a.b:8080/x?y" -> "http://a.b:8080"; an unreadable address is returned as it is.
    public static String getCommunityHost(String urlString) {
        try {
            URL url = new URL(urlString);
            return url.getProtocol() + "://" + url.getAuthority();
        } catch (Exception e) {
            StoveLogger.e(TAG, "getCommunityHost", e);
            return urlString;
        }
    }

    // Re-encodes the image as JPEG at the given quality into a temp file (deleted by
    // deleteTempImageFile); an image that can't be read is sent as the original file.
    public static File compressImageFile(Context context, String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return new File(path);
        }
        FileOutputStream out = null;
        try {
            File temp = File.createTempFile("qos_feed_", ".jpg", context.getCacheDir());
            out = new FileOutputStream(temp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            deleteTempImageFile();
            sTempImageFile = temp;
            return temp;
        } catch (Exception e) {
            StoveLogger.e(TAG, "compressImageFile", e);
            return new File(path);
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void deleteTempImageFile() {
        if (sTempImageFile != null) {
            sTempImageFile.delete();
            sTempImageFile = null;
        }
    }
}
