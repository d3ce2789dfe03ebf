package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        ScalableLayout slTitle = new ScalableLayout(getActivity(), 660, 82);
        ImageView ivBack = new ImageView(getActivity());
        ivBack.setBackgroundResource(R.drawable.navi_back_def);
        slTitle.addView(ivBack, 25, 22, 30, 30);
        vBack = new View(getActivity());
        vBack.setId(R.id.ib_back);
        vBack.setOnClickListener(clickListener);
        slTitle.addView(vBack, 0, 0, 110, 75);
        if (mShowClose) {
            ImageView ivClose = new ImageView(getActivity());
            ivClose.setBackgroundResource(R.drawable.navi_close_def);
            slTitle.addView(ivClose, 605, 22, 30, 30);
            vClose = new View(getActivity());
            vClose.setId(R.id.ib_close);
            vClose.setOnClickListener(clickListener);
            slTitle.addView(vClose, 550, 0, 110, 75);
        }
        TextView tvTitle = new TextView(getActivity());
        tvTitle.setId(R.id.tv_title);
        tvTitle.setText(mTitle);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        slTitle.addView(tvTitle, 100, 0, 460, 75);
        slTitle.setScale_TextSize(tvTitle, 32);
        View vLine = new View(getActivity());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        slTitle.addView(vLine, 0, 80, 660, 2);
        root.addView(slTitle);

        WebView webView = new WebView(getActivity());
        webView.setId(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
        return root;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                getActivity().onBackPressed();
            } else if (v == vClose) {
                finish();
            }
        }
    };
}
