/*
 * Shows a community web content view as a full-screen overlay fragment, and before showing it may
 * upload local media files one at a time. newInstance keeps the JSON parameters in two forms: a
 * parsed CommunityParam and the fragment arguments. It then places the fragment in a container on
 * the activity's decor view. onViewCreated chooses between opening the view at once, fetching an
 * access token first, or closing. Network replies arrive through onResponse, onErrorResponse and
 * onCommonError, keyed by request id. Every exit goes through closeContentView, which stores a
 * result code and message that onDestroy reports through StoveNotifier.
 */
package com.fenvozo.stovesdk.community.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.feed.R;
import com.fenvozo.stovesdk.feed.StoveCommunityActivity;
import com.fenvozo.stovesdk.feed.community.CommnunityContentView;
import com.fenvozo.stovesdk.feed.community.CommunityNetwork;
import com.fenvozo.stovesdk.feed.community.ProgressBarDialog;
import com.fenvozo.stovesdk.feed.community.ResFromNet;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityMedia;
import com.fenvozo.stovesdk.feed.community.data.CommunityParam;
import com.fenvozo.stovesdk.feed.community.data.GuestBookInfo;
import com.fenvozo.stovesdk.feed.utils.QosFeedPreference;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;
import com.fenvozo.stovesdkcore.StoveOnlineAccessTokenManager;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the ResFromNet callback given to CommunityNetwork and as the listener given to each
 * CommnunityContentView, so network replies and view-initiated closes both land in this class.
 */
public class CommunityMainFragment extends Fragment implements ResFromNet, FeedViewListener {
    private static final String TAG = CommunityMainFragment.class.getSimpleName();
    private FrameLayout rootLayout;
    private CommnunityContentView contentView;
    private CommunityNetwork mNetwork;
    private String mRequestId;
    /**
     * Extra payload from the three-argument closeContentView; onDestroy passes it on only when it
     * is non-empty.
     */
    private String mReceivedData;
    /**
     * mReturnCode and mReturnMsg start as 0 and "Success", so a fragment destroyed without any
     * closeContentView call reports those values.
     */
    private int mReturnCode = 0;
    private CommunityParam mCommunityParam;
    private JSONObject mParams;
    /**
     * Output URI given to the capture intent in startAttach, and used again by onActivityResult
     * when the capture app returns no data URI.
     */
    private Uri mMediaUri;
    /**
     * Quality passed to compressImageFile for IMAGE media; onViewCreated replaces it with the
     * COMMUNITY_IMAGE_QUALITY setting when that setting is non-empty.
     */
    private int imageQuality = 70;
    private String mReturnMsg = "Success";

    private ProgressBarDialog mPbDialog;
    /**
     * Index into mCommunityParam's media list of the file being uploaded now; it goes back to 0
     * when the last file's reply arrives.
     */
    private int mUpploadIndex = 0;
    /**
     * Value returned by the previous upload reply, sent as temp_card_no with the next upload
     * request; it is null before the first reply and reset to an empty string after the last.
     */
    private String mTempCardNo;

    /**
     * The ui_num argument. 206 selects the guest-book constructor of CommnunityContentView, and
     * QosFeedUtils.isCommunityMode decides between showing the view and uploading media.
     */
    private int mUiId;
    private String targetURL;
    private GuestBookInfo guestBookInfo;

    /**
     * Order matters here. setParams calls setArguments, which android.app.Fragment rejects once
     * the fragment is active, so it must run before addFragment commits the transaction.
     */
    public static Fragment newInstance(Activity activity, FeedViewCloseListener closeListener, JSONObject params) {
        CommunityMainFragment fragment = new CommunityMainFragment();
        fragment.setCloseListener(closeListener);
        fragment.setParams(params);
        fragment.addFragment(activity);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated. The content view is added later, once a token or
        // upload completes, or at once inside StoveCommunityActivity.
        rootLayout = new FrameLayout(getActivity());
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // setOnClickListener makes the view clickable even with a null listener, so taps on empty
        // areas are consumed instead of reaching the activity views beneath the overlay.
        rootLayout.setOnClickListener(null);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments come from setParams or setParamString converting the JSON to a Bundle; without
        // them mRequestId and targetURL stay null and mUiId stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mRequestId = arguments.getString("requestId");
            targetURL = arguments.getString("commnunity_url");
            boolean isMine = arguments.getBoolean("is_mine");
            mUiId = arguments.getInt("ui_num");
            // Only ui number 206 builds guest-book info. When is_mine is false, member_no and
            // nickname_no are copied as well; otherwise they are left unset.
            if (mUiId == 206) {
                guestBookInfo = new GuestBookInfo();
                guestBookInfo.setIs_mine(isMine);
                if (!guestBookInfo.is_mine()) {
                    guestBookInfo.setMember_no(arguments.getString("member_no"));
                    guestBookInfo.setNickname_no(arguments.getString("nickname_no"));
                }
            }
            QosFeedUtils.setCommunityUrl(arguments.getString("commnunity_url"));
        }
        // Passes this fragment as the callback, so every reply to a request made through mNetwork
        // comes back through onResponse or one of the error methods.
        mNetwork = new CommunityNetwork(getActivity(), this);
        String res = OnlineSetting.getConfig("COMMUNITY_IMAGE_QUALITY");
        if (!StoveUtils.isNullOrEmpty(res)) {
            imageQuality = Integer.parseInt(res);
        }

        // There are three outcomes. Inside StoveCommunityActivity the view opens at once with no
        // token step. In community mode, or when every listed media file exists, a token is
        // fetched first. Otherwise the fragment closes with 39002 and a not-found message.
        // Example: outside community mode with one media path missing, hasMediaFile is false and
        // the last branch closes.
        if (getActivity() instanceof StoveCommunityActivity) {
            openCommunityContentView();
        } else if (QosFeedUtils.isCommunityMode(mUiId) || hasMediaFile()) {
            CommunityAccessTokenManager.getOnlineRefreshToken(getActivity());
            // Sizes are checked before any token request, so a single file over the limit aborts
            // the whole upload and returns -1. In community mode without media this check is
            // skipped.
            if (hasMediaFile() && isExcesedFileSize()) {
                closeContentView(-1, "media size exceed.");
            } else {
                StoveOnlineAccessTokenManager oatManager = new StoveOnlineAccessTokenManager(getActivity());
                // The reply is asynchronous and the root layout stays empty until it arrives. On
                // success the token is re-announced through StoveNotifier with fixed values in the
                // other fields. A non-zero return code closes with that code and message.
                oatManager.getAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {
                    @Override
                    public void onResponse(OnlineAccessTokenResult result) {
                        StoveLogger.i(TAG, "getAccessToken OnlineAccessTokenResult : " + result.toString());
                        if (result.getReturn_code() == 0) {
                            OnlineAccessTokenResult onlineAccessTokenResult = new OnlineAccessTokenResult(101, "0", 0, "Success", result.getAccess_token(), result.getExpire_in());
                            StoveNotifier.notifyOnlineAccessToken(onlineAccessTokenResult);
                            if (QosFeedUtils.isCommunityMode(mUiId)) {
                                // contentView may already exist from an earlier token round; in
                                // that case only its web view is reloaded, so no second view is
                                // added.
                                if (contentView == null) {
                                    if (mUiId == 206) {
                                        contentView = new CommnunityContentView(getActivity(), mUiId, mCommunityParam, guestBookInfo, CommunityMainFragment.this);
                                    } else {
                                        contentView = new CommnunityContentView(getActivity(), mUiId, mParams, mCommunityParam, CommunityMainFragment.this);
                                    }
                                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                                    rootLayout.addView(contentView);
                                } else {
                                    contentView.loadWebView();
                                }
                            } else {
                                // Reached only outside community mode, which means the branch was
                                // entered because hasMediaFile was true. The media list is
                                // therefore non-empty and uploadMedia can index it.
                                uploadMedia();
                            }
                        } else {
                            closeContentView(result.getReturn_code(), result.getReturn_message());
                        }
                    }
                });
            }

        } else {
            closeContentView(39002, getString(R.string.community_alert_error_not_found_file));
        }
        // Move the action mode bar stub directly onto the decor view
        try {
            // getIdentifier returns 0 when the platform has no such id, and the lookup then finds
            // nothing. Re-adding the stub with addView puts it last among the decor view's
            // children, so it draws above the stove_content container added earlier. Any failure
            // is only logged.
            int actionBarId = Resources.getSystem().getIdentifier("action_mode_bar_stub", "id", "android");
            View view1 = getActivity().getWindow().getDecorView().findViewById(actionBarId);
            if (view1 != null) {
                ViewParent parent = view1.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view1);
                    ((ViewGroup) getActivity().getWindow().getDecorView()).addView(view1);
                }
            }
        } catch (Exception e) {
            StoveLogger.e(TAG, "ActionBar Setting Error...", e);
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Runs when closeContentView pops the fragment or it is otherwise destroyed. It stops
        // YouTube playback and notifies the close listener. It then reports mRequestId, the stored
        // code and message, and the ui number as a LaunchUIModel, using the overload with received
        // data only when mReceivedData is non-empty.
        if (contentView != null) {
            contentView.ifPlayingYoutubeThenStop();
        }

        if (mCloseListener != null) {
            mCloseListener.onClose(null);
        }

        if (TextUtils.isEmpty(mReceivedData)) {
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, mReturnCode, mReturnMsg, mUiId));
        } else {
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, mReturnCode, mReturnMsg, mUiId, mReceivedData));
        }
        super.onDestroy();
    }


    private FragmentManager.OnBackStackChangedListener mOnBackStackListener = null;
    private FeedViewCloseListener mCloseListener = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Capture apps given EXTRA_OUTPUT may return no Intent or an Intent without a data URI. On
        // RESULT_OK the URI prepared in startAttach is then supplied instead.
        if (requestCode == REQUEST_FILE_ATTACH) {
            // A null result is replaced by an empty Intent so setData can be called on it; a
            // cancelled result is then passed on with no URI.
            if (data == null) {
                data = new Intent();
            }
            if (resultCode == Activity.RESULT_OK && data.getData() == null) {
                data.setData(mMediaUri);
            }
            // Results that arrive before the content view exists are dropped.
            if (contentView != null && data != null)
                contentView.onAttachResult(data);
        }
    }

    public void setCloseListener(FeedViewCloseListener closeListener) {
        mCloseListener = closeListener;
    }

    /**
     * Keeps three forms of the same parameters. The Gson-parsed CommunityParam serves media and
     * board key, the Bundle serves getArguments in onViewCreated, and the raw JSONObject goes to
     * the view. An exception is only printed, and assignments made before it stay in place.
     */
    public void setParams(JSONObject params) {
        try {
            mCommunityParam = StoveGson.gson.fromJson(params.toString(), CommunityParam.class);
            setArguments(JSONUtil.getJsonToBundle(params));
            mParams = params;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three forms, built from a JSON string. Gson parses the string once and JSONObject
     * parses it twice; any failure is printed, and earlier assignments are kept.
     */
    public void setParamString(String params) {
        try {
            mCommunityParam = StoveGson.gson.fromJson(params, CommunityParam.class);
            setArguments(JSONUtil.getJsonToBundle(new JSONObject(params)));
            mParams = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hosts the fragment in a full-size FrameLayout with id stove_content on the decor view, so it
     * overlays the activity's own content. The container is created only when no fragment
     * currently occupies that id.
     */
    private void addFragment(Activity activity) {
        final Context context = activity;
        final FragmentManager fm = activity.getFragmentManager();

        Fragment commnunityFragment = fm.findFragmentById(R.id.stove_content);

        if (commnunityFragment == null) {
            FrameLayout flContent = new FrameLayout(context);
            flContent.setId(R.id.stove_content);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(flContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Once the back stack is empty, which happens after the transaction below is popped, the
        // listener removes the container and unregisters itself, leaving the decor view as it was.
        if (mOnBackStackListener == null) {
            mOnBackStackListener = new FragmentManager.OnBackStackChangedListener() {

                public void onBackStackChanged() {
                    if (fm.getBackStackEntryCount() < 1) {
                        final ViewGroup vg = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                        if (vg != null) {
                            View flContent = vg.findViewById(R.id.stove_content);
                            vg.removeView(flContent);
                        }
                        fm.removeOnBackStackChangedListener(mOnBackStackListener);
                    }
                }
            };

            fm.addOnBackStackChangedListener(mOnBackStackListener);
        }

        // replace swaps out any fragment already in the container. addToBackStack lets
        // popBackStack in closeContentView undo this exact transaction; commit takes effect
        // asynchronously.
        fm.beginTransaction().replace(R.id.stove_content, this)
                .addToBackStack(null).commit();
    }

    /**
     * Returns true only when the media list is non-null, non-empty and every path exists on disk.
     * Example: with two paths and the second one absent, it returns false at i = 1.
     */
    private boolean hasMediaFile() {
        if (mCommunityParam.getMedia() != null && mCommunityParam.getMedia().size() != 0) {
            for (int i = 0; i < mCommunityParam.getMedia().size(); i++) {
                File file = new File(mCommunityParam.getMedia().get(i).getPath());
                if (!file.exists()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Called only after hasMediaFile is true, so the list is non-null. Each length is compared
     * with 10 × 1024 × 1024 = 10,485,760 bytes, and a file of exactly that size passes. The first
     * larger file shows a toast and returns true.
     */
    private boolean isExcesedFileSize() {
        for (int i = 0; i < mCommunityParam.getMedia().size(); i++) {
            File file = new File(mCommunityParam.getMedia().get(i).getPath());
            long size = file.length();
            if (size > 1024 * 1024 * 10) { // 10MB 초과
                String localeMsg = getResources().getString(R.string.too_big_image_file);
                Toast.makeText(getActivity(), localeMsg, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads the file at mUpploadIndex. onResponse with reqID 3 calls this again for each
     * following index, so the progress dialog is created once and shown only if it is not already
     * visible.
     */
    private void uploadMedia() {
        if (mPbDialog == null) {
            mPbDialog = new ProgressBarDialog(getActivity());
        }
        if (!mPbDialog.isShowing()) {
            mPbDialog.show();
        }
        File file;
        // IMAGE entries, matched case-sensitively, are sent as a copy compressed at imageQuality;
        // every other type is sent unchanged from its path.
        if (mCommunityParam.getMedia().get(mUpploadIndex).getType().equals("IMAGE")) {
            file = QosFeedUtils.compressImageFile(getActivity(), mCommunityParam.getMedia().get(mUpploadIndex).getPath(), imageQuality);
        } else {
            String filePath = mCommunityParam.getMedia().get(mUpploadIndex).getPath();
            StoveLogger.d(TAG, "filePath : " + filePath);
            file = new File(filePath);
        }
        StoveLogger.d(TAG, "file.exists() : " + file.exists());
        StoveLogger.d(TAG, "file.length() : " + file.length());
        String json = "";
        if (mCommunityParam.getMedia().get(mUpploadIndex).getMetaContent() != null) {
            JsonObject extraObject = mCommunityParam.getMedia().get(mUpploadIndex).getMetaContent();
            json = extraObject.toString();
        }
        // Meta content that is absent or serialises to "null" is sent as an empty string.
        if (json == null || json.equals("") || json.equals("null")) {
            json = "";
        }
        StoveLogger.d(TAG, "getExtraData  json : " + json);
        String accessToken = CommunityAccessTokenManager.getOnlineAccessToken(getActivity());
        QosFeedPreference.getFeedAccessToken(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        // card_no is always empty and reg_type is fixed. temp_card_no is null for the first file
        // and the previous reply for later ones. media_file_size is the length of the file
        // actually sent, which for images is the compressed copy.
        params.put("card_no", "");
        params.put("media_type", mCommunityParam.getMedia().get(mUpploadIndex).getType());
        params.put("media_file_size", String.valueOf(file.length()));
        params.put("temp_card_no", mTempCardNo);
        params.put("game_no", QosFeedUtils.getGameNo());
        params.put("reg_type", "SYS");
        params.put("meta_content", json);
        // board_key is sent only when it is non-empty.
        if (!TextUtils.isEmpty(mCommunityParam.getBoardKey())) {
            params.put("board_key", mCommunityParam.getBoardKey());
        }
        mNetwork.createFeedMedia(params, file);
    }

    @Override
    public void onResponse(int reqID, Object object) {
        StoveLogger.i(TAG, "onResponse reqID : " + reqID);
        // Request ids 1 and 2 are handled the same way. The content view is built if absent, using
        // the guest-book constructor for 206, or reloaded if present; outside community mode they
        // start the media upload instead.
        if (reqID == 1) {
            StoveLogger.d(TAG, "response issueAT");
            if (QosFeedUtils.isCommunityMode(mUiId)) {
                if (contentView == null) {
                    if (mUiId == 206) {
                        contentView = new CommnunityContentView(getActivity(), mUiId, mCommunityParam, guestBookInfo, CommunityMainFragment.this);
                    } else {
                        contentView = new CommnunityContentView(getActivity(), mUiId, mParams, mCommunityParam, CommunityMainFragment.this);
                    }
                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                    rootLayout.addView(contentView);
                } else {
                    contentView.loadWebView();
                }
            } else {
                uploadMedia();
            }
        } else if (reqID == 2) {
            StoveLogger.d(TAG, "onResponse refreshAT");
            if (QosFeedUtils.isCommunityMode(mUiId)) {
                if (contentView == null) {
                    if (mUiId == 206) {
                        contentView = new CommnunityContentView(getActivity(), mUiId, mCommunityParam, guestBookInfo, CommunityMainFragment.this);
                    } else {
                        contentView = new CommnunityContentView(getActivity(), mUiId, mParams, mCommunityParam, CommunityMainFragment.this);
                    }
                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                    rootLayout.addView(contentView);
                } else {
                    contentView.loadWebView();
                }
            } else {
                uploadMedia();
            }
        } else if (reqID == 3) {
            // Example with three media files. The replies for indices 0 and 1 store the returned
            // value and upload the next index with it as temp_card_no. The reply for index 2
            // resets the index to 0, dismisses the dialog, loads the web view with that last value
            // and then clears it.
            StoveLogger.i(TAG, "CREEATE_FEED_MEDIA mUpploadIndex : " + mUpploadIndex + "  mTempCardNo : " + object);
            // The compressed temporary copy is deleted after each image reply, before the next
            // image is compressed.
            if (mCommunityParam.getMedia().get(mUpploadIndex).getType().equals("IMAGE")) {
                QosFeedUtils.deleteTempImageFile();
            }
            if (mUpploadIndex == mCommunityParam.getMedia().size() - 1) {
                mTempCardNo = (String) object;
                mUpploadIndex = 0;
                if (mPbDialog != null && mPbDialog.isShowing()) {
                    mPbDialog.dismiss();
                }
                if (contentView == null) {
                    // The upload path always uses the general constructor, even for ui 206.
                    contentView = new CommnunityContentView(getActivity(), mUiId, mParams, mCommunityParam, CommunityMainFragment.this);
                    rootLayout.addView(contentView);
                    contentView.loadWebView(mTempCardNo);
                } else {
                    contentView.loadWebView(mTempCardNo);
                }
                mTempCardNo = "";
            } else {
                mUpploadIndex++;
                mTempCardNo = (String) object;
                uploadMedia();
            }
        }
    }

    @Override
    public void onErrorResponse(int reqID, Object error) {
        StoveLogger.i(TAG, "onErrorResponse reqID : " + reqID);
        // In community mode, the server's return_code string is parsed to an int and returned with
        // its message; a non-JSON error or a failed read closes with -1. Otherwise the message is
        // wrapped in the upload-error text, toasted and returned, with 39001 when the error cannot
        // be read.
        if (reqID == 1) {
            StoveLogger.d(TAG, "onError issueAT");
            if (QosFeedUtils.isCommunityMode(mUiId)) {
                try {
                    if (error instanceof JSONObject) {
                        JSONObject errorJSONObject = (JSONObject) error;
                        int code = Integer.parseInt(errorJSONObject.getString("return_code"));
                        String message = errorJSONObject.getString("return_message");
                        closeContentView(code, message);
                    } else {
                        closeContentView(-1, "can't refresh token");
                    }
                } catch (Exception e) {
                    StoveLogger.e(TAG, "error", e);
                    closeContentView(-1, "can't refresh token");
                }
            } else {
                if (mPbDialog != null && mPbDialog.isShowing()) {
                    mPbDialog.dismiss();
                }

                try {
                    if (error instanceof JSONObject) {
                        JSONObject errorJSONObject = (JSONObject) error;
                        String errorMsg = errorJSONObject.getString("return_message");
                        int errCode = errorJSONObject.getInt("return_code");
                        errorMsg = getString(R.string.community_alert_error_upload_media, errorMsg);
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                        closeContentView(errCode, errorMsg);
                    } else {
                        closeContentView(39001, "Network Error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeContentView(39001, "Network Error");
                }

            }
        } else if (reqID == 2) {
            // A failed refresh is not final: it falls back to requesting a new token through
            // mNetwork, whose reply returns through these callbacks.
            StoveLogger.d(TAG, "onErrorResponse refreshAT");
            mNetwork.issueOnlineAccessToken();
        } else if (3 == reqID) {
            if (mPbDialog != null && mPbDialog.isShowing()) {
                mPbDialog.dismiss();
            }

            try {
                // The cast sits inside the try, so an error that is not a JSONObject ends in the
                // catch and closes with 39001 and "Network Error".
                JSONObject errorJSONObject = (JSONObject) error;
                String errorMsg = errorJSONObject.getString("return_message");
                int errCode = errorJSONObject.getInt("return_code");
                errorMsg = getString(R.string.community_alert_error_upload_media, errorMsg);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                closeContentView(errCode, errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
                closeContentView(39001, "Network Error");
            }
        }
    }

    @Override
    public void onCommonError(int reqID, Object error) {
        StoveLogger.i(TAG, "onCommonError reqID : " + reqID);
        // The dialog is dismissed for every request id. Outside community mode every id closes
        // with 39001. In community mode, id 1 closes with the server's code (39001 if it cannot be
        // read), id 2 asks for a new token, and any other id leaves the fragment open.
        if (mPbDialog != null && mPbDialog.isShowing()) {
            mPbDialog.dismiss();
        }
        if (QosFeedUtils.isCommunityMode(mUiId)) {
            if (reqID == 1) {
                StoveLogger.d(TAG, "onCommonError issueAT");
                try {
                    if (error instanceof JSONObject) {
                        JSONObject errorJSONObject = (JSONObject) error;
                        closeContentView(Integer.parseInt(errorJSONObject.getString("return_code")), errorJSONObject.getString("return_message"));
                    } else {
                        closeContentView(39001, "Network Error");
                    }
                } catch (Exception e) {
                    StoveLogger.e(TAG, "error", e);
                    closeContentView(39001, "Network Error");
                }

            } else if (reqID == 2) {
                StoveLogger.d(TAG, "onCommonError - refreshAT");
                mNetwork.issueOnlineAccessToken();
            }
        } else {
            closeContentView(39001, "Network Error");
        }
    }

    @Override
    public void closeContentView(int return_code, String return_message) {
        // The code and message are only stored here; onDestroy reports them later. Inside
        // StoveCommunityActivity the fragment is not popped and the close listener is told
        // instead. Elsewhere, popping undoes addFragment's transaction, and any exception from it
        // is ignored.
        mReturnCode = return_code;
        mReturnMsg = return_message;
        if (getActivity() instanceof StoveCommunityActivity) {
            if (mCloseListener != null) {
                mCloseListener.onClose(null);
            }
        } else {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void closeContentView(int return_code, String return_message, String received_data) {
        mReturnCode = return_code;
        mReturnMsg = return_message;
        // Same as the two-argument form, but also stores received_data, which onDestroy passes on
        // when it is non-empty.
        mReceivedData = received_data;
        if (getActivity() instanceof StoveCommunityActivity) {
            if (mCloseListener != null) {
                mCloseListener.onClose(null);
            }
        } else {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Request code that onActivityResult matches to route picker results to the content view.
     */
    private final int REQUEST_FILE_ATTACH = 0;

    // Opens a picker (and a capture option for images and videos) to attach a file
    public void startAttach(String acceptTypes) {
        if (acceptTypes.equals("image/*")) {
            // Filesystem.
            Intent intent = new Intent();
            intent.setType(acceptTypes);
            intent.setAction(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            // Create the camera intent.
            Intent photoMediaIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            mMediaUri = crateMediaUri(".JPG");
            photoMediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);

            // The chooser has an empty title; EXTRA_INITIAL_INTENTS lists the capture intent
            // beside the picker targets.
            Intent chooserIntent = Intent.createChooser(intent, "");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photoMediaIntent});

            startActivityForResult(chooserIntent, REQUEST_FILE_ATTACH);
        } else if (acceptTypes.equals("video/*")) {
            // Filesystem.
            Intent intent = new Intent();
            intent.setType(acceptTypes);
            intent.setAction(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            // Create the camera intent.
            Intent videoMediaIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            mMediaUri = crateMediaUri(".mp4");
            videoMediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);

            Intent chooserIntent = Intent.createChooser(intent, "");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoMediaIntent});

            startActivityForResult(chooserIntent, REQUEST_FILE_ATTACH);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType(acceptTypes);
            startActivityForResult(intent, REQUEST_FILE_ATTACH);
        }
    }

    /**
     * Builds a file URI under DCIM/Camera, named from the current time in yyyyMMdd_HHmmss form
     * plus the extension, and creates the directory when absent. The file itself is not created
     * here; the capture app writes it.
     */
    private Uri crateMediaUri(String extension) {
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
        CharSequence date = DateFormat.format("yyyyMMdd_HHmmss", new Date());
        String imageName = date.toString() + extension;

        File out = new File(dirPath);
        if (!out.exists()) {
            out.mkdirs();
        }

        File temp = new File(dirPath + "/" + imageName);

        return Uri.fromFile(temp);
    }

    /**
     * Called only inside StoveCommunityActivity, where no token step comes first. The view is
     * built and given targetURL once, while load(targetURL) runs on every call, so a second call
     * reloads the existing view.
     */
    private void openCommunityContentView() {
        if (contentView == null) {
            if (mUiId == 206) {
                contentView = new CommnunityContentView(getActivity(), mUiId, mCommunityParam, guestBookInfo, this);
            } else {
                contentView = new CommnunityContentView(getActivity(), mUiId, mParams, mCommunityParam, this);
            }
            contentView.setTargetURL(targetURL);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            rootLayout.addView(contentView);
        }
        contentView.load(targetURL);
    }


}
