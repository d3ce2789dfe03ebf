package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Exit popup (launch UI 7): the exit page with its cross promotion, and the buttons to go back to
 * the game or to quit it. "hide_other_game" asks the page to leave out the other games.
 */
public class CrossPromotionFragment extends BaseWebFragment {

    private String requestId;
    private boolean hideOtherGame;

    private Button mBtnPrevious;
    private Button mBtnExit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            requestId = getArguments().getString("request_id");
            hideOtherGame = getArguments().getBoolean("hide_other_game", false);
        }
        setUIID(7);

        LinearLayout root = ScreenViews.newColumn(getActivity());
        mWvContent = ScreenViews.addWebView(root, R.id.webview);

        LinearLayout bar = new LinearLayout(getActivity());
        mBtnPrevious = ScreenViews.addBarButton(bar, R.id.btnPrevious, R.string.label_previous, clickListener);
        mBtnExit = ScreenViews.addBarButton(bar, R.id.btnExit, R.string.label_exit_game, clickListener);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWvContent != null) {
            loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_EXITPOPUP + "?hide_other_game=" + (hideOtherGame ? "Y" : "N"));
        }
    }

    @Override
    public void invalidateNavigation(boolean canHome, boolean canGoBack, boolean canGoForward) {
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == mBtnPrevious) {
                close();
            } else if (v == mBtnExit) {
                // 32004: the user chose to quit the game
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 32004, "Quit Game", 7));
                finish();
            }
        }
    };

    /** Back to the game: reports the closed exit popup and closes. */
    public void close() {
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 7", 7));
        finish();
    }
}
