/*
 * Shows one term's full text in a web view under a title bar. The caller sets the title, URL and
 * close option with setTitleWithUrl before the view is built, because onCreateView reads those
 * fields only once. Back goes through the activity's back handling, and close, when shown, calls
 * finish.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Full text of one term: a title bar with back (and, when asked, close) over a web view of the
 * term's URL.
 */
public class TermsDetailFragment extends StoveCoreFragment {

    private String mTitle;
    private String mUrl;
    private boolean mShowClose;

    private View vBack;
    private View vClose;

    /** showClose adds a close button that closes the whole SDK screen. */
    public void setTitleWithUrl(String title, String url, boolean showClose) {
        mTitle = title;
        mUrl = url;
        mShowClose = showClose;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = ScreenViews.newColumn(getActivity());

        ScalableLayout slTitle = new ScalableLayout(getActivity(), 660, 82);
        vBack = ScreenViews.addBack(slTitle, clickListener);
        vBack.setId(R.id.ib_back);
        // Without showClose, vClose stays null, so the close branch of the click listener can
        // never match.
        if (mShowClose) {
            vClose = ScreenViews.addClose(slTitle, clickListener);
            vClose.setId(R.id.ib_close);
        }
        TextView tvTitle = ScreenViews.addTitle(slTitle, mTitle);
        tvTitle.setId(R.id.tv_title);
        // A long title is kept on one line and cut with an ellipsis at the end, so it fits the
        // 82-unit bar.
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(slTitle);

        WebView webView = ScreenViews.addWebView(root, R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network each time instead of using a cached
        // copy, so an edited term shows at once.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps links clicked in the term page inside this web view rather
        // than handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // With no URL the web view stays blank.
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
        return root;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                // Back is handed to the activity, the same as the device back key.
                getActivity().onBackPressed();
            } else if (v == vClose) {
                finish();
            }
        }
    };
}
