/*
 * Shows web notices in a WebView. In manual mode it loads one page from "noticeUrl"; otherwise it
 * loads the first entry of a parcelable "notice_list" queue. onCreateView reads the arguments and
 * picks the layout, then layoutInit binds the optional buttons and loads the URL. Closing a queued
 * notice removes this fragment and, if more remain, puts in a new instance that gets the list,
 * then drops the head entry. The close button also records that notice's sequence through
 * StoveShare. Back, forward, refresh and home drive the WebView, and invalidateNavigation enables
 * those buttons.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

public class PopupNoticeAppFragment extends BaseWebAppFragment {
    private final static String TAG = PopupNoticeAppFragment.class.getSimpleName();

    private String requestId;
    /**
     * The head entry is the notice on screen; nextPopup removes it when moving on.
     */
    private ArrayList<NoticeListInfo> noticeList;
    /**
     * Parsed from a string compared with "true" ignoring case. It picks the layout, the webview
     * id, whether the close button shows, and how closing works.
     */
    private boolean isManual;
    private String mNoticeUrl;

    // UI Components
    private ImageButton mIbBack;
    private ImageButton mIbForward;
    private ImageButton mIbRefresh;
    private ImageButton mIbHome;
    private ImageButton mIbClose;
    private Button mBtClose;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            try {
                requestId = getArguments().getString("stove_requestid");
                // Any exception while reading the arguments is caught. It logs and queues removal
                // of this fragment, and a view is still inflated and returned below.
                isManual = getArguments().getString("isManual").equalsIgnoreCase("true") ? true : false;
                if (isManual) {
                    if(getArguments().getString("noticeUrl") != null) {
                        mNoticeUrl = getArguments().getString("noticeUrl");
                    }
                } else {
                    ArrayList<NoticeListInfo> notiList = getArguments().getParcelableArrayList("notice_list");
                    if (notiList != null) {
                        this.noticeList = getArguments().getParcelableArrayList("notice_list");
                    }
                }
            } catch (Exception e) {
                StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            }
        }

        String layoutName = "fragment_popupnotice";
        if (isManual) {
            layoutName = "fragment_webview";
        }

        View v = inflater.inflate(S.getLayoutId(getActivity(), layoutName), container, false);
        layoutInit(v);



        return v;
    }

    @Override
    public void invalidateNavigation(boolean isHome, boolean isBack, boolean isForward) {
        if (mWvContent != null) {
            if (mIbHome != null) {
                mIbHome.setEnabled(isHome);
            }
            if (mIbBack != null) {
                mIbBack.setEnabled(isBack);
            }
            if (mIbForward != null) {
                mIbForward.setEnabled(isForward);
            }
        }
    }

    private void layoutInit(View v) {
        // The two layouts use different webview ids.
        mWvContent = (WebView) v.findViewById(S.getIdsId(getActivity(), isManual ? "webview" : "activity_popupnotice_webview"));

        // findViewById returns null when the inflated layout has no view with that id, so each
        // button is treated as optional.
        mIbClose = (ImageButton) v.findViewById(S.getIdsId(getActivity(), "ib_close"));
        if (mIbClose != null) {
            mIbClose.setOnClickListener(onClickListener);
        }
        mIbBack = (ImageButton) v.findViewById(S.getIdsId(getActivity(), "ib_back"));
        if (mIbBack != null) {
            mIbBack.setOnClickListener(onClickListener);
        }
        mIbForward = (ImageButton) v.findViewById(S.getIdsId(getActivity(), "ib_forward"));
        if (mIbForward != null) {
            mIbForward.setOnClickListener(onClickListener);
        }
        mIbRefresh = (ImageButton) v.findViewById(S.getIdsId(getActivity(), "ib_refresh"));
        if (mIbRefresh != null) {
            mIbRefresh.setOnClickListener(onClickListener);
        }
        mIbHome = (ImageButton) v.findViewById(S.getIdsId(getActivity(), "ib_home"));
        if (mIbHome != null) {
            mIbHome.setOnClickListener(onClickListener);
        }

        mBtClose = (Button) v.findViewById(S.getIdsId(getActivity(), "bt_close"));
        if (mBtClose != null) {
            mBtClose.setOnClickListener(onClickListener);
        }

        if (isManual) {
            if (mBtClose != null) {
                mBtClose.setVisibility(View.GONE);
            }
            loadUrl(mNoticeUrl);
        }
        else {
            if (mBtClose != null) {
                mBtClose.setVisibility(View.VISIBLE);
            }

            // An absent or empty queue pops the back stack and removes this fragment instead of
            // loading anything.
            if (noticeList == null || noticeList.size() == 0) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
                fm.beginTransaction().remove(this).commit();
            } else {
                loadUrl(noticeList.get(0).getNotice_url());
            }
        }
    }


    /**
     * Finds which view was clicked by comparing it with the stored button fields.
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v)
        {
            // 공지창 닫기
            if (v == mIbClose)
            {
                if (isManual) {
                    FragmentManager fm = getActivity().getFragmentManager();
                    fm.popBackStack();
                    fm.beginTransaction().remove(PopupNoticeAppFragment.this).commit();
                }
                else {
                    // 다음 팝업 노출
                    nextPopup();
                }

            }
            // 닫기 버튼
            else if (v == mBtClose)
            {
                close(false);
            }
            // 웹뷰 뒤로가기 버튼
            else if (v == mIbBack)
            {
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                }
            }
            // 웹뷰 앞으로 가기 버튼
            else if (v == mIbForward)
            {
                if (mWvContent.canGoForward()) {
                    mWvContent.goForward();
                }
            }
            // 새로고침
            else if (v == mIbRefresh)
            {
                mWvContent.reload();
            }
            // Home
            else if (v == mIbHome)
            {
                // mFirstUrl comes from the base class; close() sets it to null.
                loadUrl(mFirstUrl);
            }
        }
    };

    private void nextPopup() {
        // With one notice left, there is no next popup; the back stack is popped and this fragment
        // removed.
        if(noticeList.size() == 1) {
            // 다음 팝업이 없으면 종료
            FragmentManager fm = getActivity().getFragmentManager();
            fm.popBackStack();
            fm.beginTransaction().remove(this).commit();
        }
        else {
            FragmentManager fm = getActivity().getFragmentManager();
            // The replacement is a new instance in non-manual mode, given the same list and placed
            // in R.id.stove_content.
            fm.beginTransaction().remove(this).commit();

            Bundle argument = new Bundle();
            argument.putString("isManual", "false");
            argument.putParcelableArrayList("notice_list", noticeList);
            PopupNoticeAppFragment fragment = new PopupNoticeAppFragment();
            fragment.setArguments(argument);

            // 다음 팝업 show with fragment manager
            fm.beginTransaction().replace(R.id.stove_content, fragment, fragment.getClass().getSimpleName()).commit();
        }

        try {
            // Example: with [A, B, C] showing A, pressing X queues the new fragment and the list
            // becomes [B, C]. Any exception here only logs a warning.
            noticeList.remove(0);
        }
        catch(Exception e) {
            StoveLogger.w(TAG, "noticeList remove error...");
        }
    }

    /**
     * A manual notice just pops and removes itself. A queued notice records its sequence only when
     * isBackKey is false, then moves on like the X button.
     */
    public void close(boolean isBackKey) {
        mFirstUrl = null;

        if (isManual) {
            FragmentManager fm = getActivity().getFragmentManager();
            fm.popBackStack();
            fm.beginTransaction().remove(this).commit();
        }
        else {
            // The seq is read from the head entry before nextPopup removes it; a back-key close
            // skips this record.
            if(!isBackKey) {
                // 다시 보지 않기 체크
                StoveShare.setPopupNoticeTime(getActivity(), String.valueOf(noticeList.get(0).getNotice_seq()));
            }
            // 다음 팝업 노출
            nextPopup();
        }
    }
}
