/*
 * Maps the UI number set through setUIIDWithInternal to one SDK web address and loads it in the
 * inflated web view. onCreateView binds the five buttons to one listener and disables home, back
 * and forward. onViewCreated then loads the page, or finishes when the number has no page.
 * invalidateNavigation is the hook through which the button states change afterwards. Web button
 * actions are ignored while there is no web view, but close always works.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Shows the SDK web page for a launch-UI number (1 event, 2 FAQ, 3 game news, 5 inquiry,
 * 6 coupon, 12 free charge, 13 invite) with back, forward, refresh, home and close buttons.
 * Opened from inside another SDK screen (internal), close goes back to that screen instead of
 * closing the activity.
 */
public class WebViewFragment extends BaseWebFragment {

    private boolean mIsInternal = false;

    private ImageButton mIbBack, mIbForward, mIbRefresh, mIbHome, mIbClose;

    public void setUIIDWithInternal(int uiId, boolean isInternal) {
        // Must be called before the view is created, because onViewCreated reads the UI number to
        // choose the page.
        setUIID(uiId);
        mIsInternal = isInternal;
    }

    private String getUrl() {
        switch (mUIID) {
            case 1: return StoveURL.STOVE_SERVER_URL_SDKWEB_EVENT;
            case 2: return StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ;
            case 3: return StoveURL.STOVE_SERVER_URL_SDKWEB_GAMENEWS;
            case 5: return StoveURL.STOVE_SERVER_URL_SDKWEB_INQUIRY;
            case 6: return StoveURL.STOVE_SERVER_URL_SDKWEB_COUPON;
            case 12: return StoveURL.STOVE_SERVER_URL_SDKWEB_FREECHARGE;
            case 13: return StoveURL.STOVE_SERVER_URL_SDKWEB_INVITE;
            // Numbers without a page, such as 4 or 7, give null.
            default: return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        mIbBack = findButton(root, R.id.ib_back);
        mIbForward = findButton(root, R.id.ib_forward);
        mIbRefresh = findButton(root, R.id.ib_refresh);
        mIbHome = findButton(root, R.id.ib_home);
        mIbClose = findButton(root, R.id.ib_close);
        mWvContent = (WebView) root.findViewById(R.id.webview);
        // Home, back and forward start disabled until the navigation state says otherwise; refresh
        // and close stay enabled.
        invalidateNavigation(false, false, false);
        return root;
    }

    private ImageButton findButton(View root, int id) {
        ImageButton ib = (ImageButton) root.findViewById(id);
        // Every button shares the one click listener, which tells them apart by identity.
        ib.setOnClickListener(clickListener);
        return ib;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getUrl();
        if (url == null) {
            StoveLogger.e(TAG, "No web page for UI " + mUIID);
            // An unknown number closes the screen at once with nothing loaded.
            finish();
        } else if (mWvContent != null) {
            loadUrl(url);
        }
    }

    @Override
    public void invalidateNavigation(boolean canHome, boolean canGoBack, boolean canGoForward) {
        // onCreateView sets the button fields before mWvContent, so a non-null web view means the
        // buttons exist too.
        if (mWvContent != null) {
            mIbHome.setEnabled(canHome);
            mIbBack.setEnabled(canGoBack);
            mIbForward.setEnabled(canGoForward);
        }
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Close is tested before the web view check so it works even without a page.
            if (v == mIbClose) {
                if (mIsInternal) {
                    getActivity().onBackPressed();
                } else {
                    finish();
                }
            } else if (mWvContent == null) {
                return;
            } else if (v == mIbBack && mWvContent.canGoBack()) {
                mWvContent.goBack();
            } else if (v == mIbForward && mWvContent.canGoForward()) {
                mWvContent.goForward();
            } else if (v == mIbRefresh) {
                mWvContent.reload();
            } else if (v == mIbHome && mFirstUrl != null) {
                loadUrl(mFirstUrl);
            }
        }
    };
}
