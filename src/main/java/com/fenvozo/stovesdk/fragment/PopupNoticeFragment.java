/*
 * Shows launch-UI notices in a web view and reports when they are done. onCreateView reads the
 * request id, mode, URL and queue from the activity's intent and sets the UI id to 9 or 8. It then
 * builds a bar with an optional "look again" button and a close button. onViewCreated loads either
 * the manual URL or the queue's head, or closes at once when there is nothing to show. close()
 * removes the head of the queue, may store it for the day, and either loads the next notice or
 * reports the closed UI.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

/**
 * Popup notices of the launch UI, read from the activity's intent: one manual notice URL
 * ("isManual" "true", launch UI 9) or the queue in "notice_list" (launch UI 8), shown one after
 * another. "Don't show today" stores the notice for the day; closing the last one reports the
 * closed UI.
 */
public class PopupNoticeFragment extends BaseWebFragment {

    private String requestId;
    private boolean isManual;
    private String mNoticeUrl;
    /**
     * A queue whose first element is always the notice on screen.
     */
    private ArrayList<NoticeListInfo> noticeList;

    private ImageButton mIbClose;
    private Button mBtLookAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            requestId = intent.getStringExtra("stove_requestid");
            // Only "true", in any case, turns on manual mode; a missing extra means queue mode.
            isManual = "true".equalsIgnoreCase(intent.getStringExtra("isManual"));
            mNoticeUrl = intent.getStringExtra("noticeUrl");
            noticeList = intent.getParcelableArrayListExtra("notice_list");
        }
        // Set before anything can call closeUI(), which reports this id.
        setUIID(isManual ? 9 : 8);

        LinearLayout root = ScreenViews.newColumn(getActivity());
        mWvContent = ScreenViews.addWebView(root, isManual ? R.id.webview : R.id.activity_popupnotice_webview);

        LinearLayout bar = new LinearLayout(getActivity());
        if (!isManual) {
            mBtLookAgain = ScreenViews.addBarButton(bar, R.id.bt_close, R.string.listpopup_ui_label_lookagain, clickListener);
        } else {
            // In manual mode a zero-width spacer with weight 1 takes the free width, pushing the
            // close button to the end of the bar.
            bar.addView(new View(getActivity()), new LinearLayout.LayoutParams(0, 1, 1f));
        }
        mIbClose = new ImageButton(getActivity());
        mIbClose.setId(R.id.ib_close);
        mIbClose.setBackgroundResource(R.drawable.selector_btn_popup_close);
        mIbClose.setOnClickListener(clickListener);
        // Converts 40 dp to pixels; at density 2.0 the button is 80 by 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        bar.addView(mIbClose, new LinearLayout.LayoutParams(size, size));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWvContent == null) {
            return;
        }
        if (isManual && mNoticeUrl != null) {
            loadUrl(mNoticeUrl);
        } else if (!isManual && noticeList != null && !noticeList.isEmpty()) {
            loadUrl(noticeList.get(0).getNotice_url());
        } else {
            // No URL in manual mode, or an empty queue, reports the closed UI at once instead of
            // showing a blank page.
            closeUI();
        }
    }

    @Override
    public void invalidateNavigation(boolean canHome, boolean canGoBack, boolean canGoForward) {
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == mIbClose) {
                // The close button passes true, so the notice is not stored; "look again" passes
                // false and stores it.
                close(true);
            } else if (v == mBtLookAgain) {
                close(false);
            }
        }
    };

    /**
     * Closes the current notice; isBackKey false also hides it for the rest of the day. In queue
     * mode the next notice follows.
     */
    public void close(boolean isBackKey) {
        if (isManual || noticeList == null || noticeList.isEmpty()) {
            closeUI();
            return;
        }
        // The head is removed before anything else, so the queue shrinks on every close.
        NoticeListInfo current = noticeList.remove(0);
        if (!isBackKey) {
            // The notice is stored by its sequence number as a string.
            StoveShare.setPopupNoticeTime(getActivity(), String.valueOf(current.getNotice_seq()));
        }
        // With three notices queued, the first two closes load the next URL and the third empties
        // the queue and reports the closed UI.
        if (noticeList.isEmpty()) {
            closeUI();
        } else {
            mFirstUrl = null;
            loadUrl(noticeList.get(0).getNotice_url());
        }
    }

    private void closeUI() {
        // Reports code 0 with the UI id chosen in onCreateView, so the message reads "Closed UI -
        // 8" or "Closed UI - 9".
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - " + mUIID, mUIID));
        finish();
    }
}
