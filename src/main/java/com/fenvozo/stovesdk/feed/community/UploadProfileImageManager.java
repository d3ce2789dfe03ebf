/*
 * Uploads a local image as the character's profile image and reports one result to the game
 * through StoveNotifier.notifyLaunchUI, using UI number 205. The constructor pulls the request id
 * and the path out of the launch argument. excuteUpload then checks that the file exists, obtains
 * the online access token, and hands the file to CommunityNetworkManager.createCharacterImage.
 * Each branch ends in one notifyResult call: 39002 for a bad path, the token's own code on a token
 * failure, the server's return_code on a readable answer, and 39001 otherwise.
 */
package com.fenvozo.stovesdk.feed.community;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveOnlineAccessTokenManager;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;

import org.json.JSONObject;

/**
 * Uploads the character's profile image (launch UI 205) and reports through notifyLaunchUI.
 * The argument is the launch JSON ({"requestId":..,"profile_img":"/path"}) or a bare path.
 */
public class UploadProfileImageManager {
    private static final String TAG = "UploadProfileImageManager";
    private static final int UI_NUM = 205;
    private final Context mContext;
    /**
     * Starts as empty so that a bare-path argument still gives the result a non-null request id.
     */
    private String mRequestId = "";
    private String mImagePath;

    public UploadProfileImageManager(Context context, String imagePath) {
        mContext = context;
        try {
            // A string that is not a JSON object throws and is then used as the path itself. A
            // JSON object without profile_img gets "" from optString, which then fails the file
            // check.
            JSONObject params = new JSONObject(imagePath);
            mRequestId = params.optString("requestId");
            mImagePath = params.optString("profile_img");
        } catch (Exception e) {
            mImagePath = imagePath;
        }
    }

    public void excuteUpload() {
        final File file = new File(mImagePath == null ? "" : mImagePath);
        // isFile is false for an empty path, a directory or a missing file, so each of these
        // reports 39002 without any network call.
        if (!file.isFile()) {
            notifyResult(39002, "Invalid Param");
            return;
        }
        // The upload carries the online access token, so one is made sure of first.
        new StoveOnlineAccessTokenManager(mContext).getAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {
            @Override
            public void onResponse(OnlineAccessTokenResult result) {
                // A non-zero token code becomes the upload's result as it is, together with the
                // token call's own message.
                if (result.getReturn_code() != 0) {
                    notifyResult(result.getReturn_code(), result.getReturn_message());
                    return;
                }
                new CommunityNetworkManager().createCharacterImage(mContext, file, new CommunityNetworkManager.CommunityNetworkManagerListener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            // The answer is turned back into text and parsed. A missing
                            // return_code makes getInt throw, which lands in the 39001 branch
                            // below.
                            JSONObject json = new JSONObject(String.valueOf(response));
                            notifyResult(json.getInt("return_code"), json.optString("return_message"));
                        } catch (Exception e) {
                            StoveLogger.e(TAG, "createCharacterImage response", e);
                            notifyResult(39001, "Network Error");
                        }
                    }

                    @Override
                    public void onErrorResponse(Object error) {
                        notifyResult(39001, "Network Error");
                    }
                });
            }
        });
    }

    /**
     * mRequestId ties the notification to the launch call that started this upload.
     */
    private void notifyResult(int code, String message) {
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, code, message, UI_NUM));
    }
}
