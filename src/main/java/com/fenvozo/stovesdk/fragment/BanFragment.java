/*
 * Shows a ban notice built from the NoticeInfo JSON in the arguments, with default texts for a
 * missing title or message. Confirm clears the login, calls the logout, reports the outcome and
 * closes the screen. The inquiries line opens the notice URL in another app when one is set. A
 * heartbeat ban is reported as a logout with code 0, and any other ban as a login result with code
 * 10122; both carry the request id from the arguments and the message "Check Ban".
 */
package com.fenvozo.stovesdk.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Tells the user the account is banned, from the notice info in the "stove_message" argument.
 * Confirm reports the ban (or, for a heartbeat ban, the logout) and closes; the inquiries line
 * opens the notice URL when there is one.
 */
public class BanFragment extends StoveCoreFragment {
    private final String TAG = "BanFragment";

    private String requestId;
    private NoticeInfo noticeInfo;

    private Button btOk;
    private TextView tvInquiries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            requestId = getArguments().getString("stove_requestid");
            try {
                // A parse failure is only logged and leaves noticeInfo null, which is handled just
                // below.
                noticeInfo = StoveGson.gson.fromJson(getArguments().getString("stove_message"), NoticeInfo.class);
            } catch (Exception e) {
                StoveLogger.e(TAG, "NoticeInfo Parsing Error.", e);
            }
        }
        if (noticeInfo == null) {
            // An empty NoticeInfo keeps every getter call below usable, and its unset title and
            // message fall back to the default strings.
            noticeInfo = new NoticeInfo();
        }

        FrameLayout root = new FrameLayout(getActivity());
        ScalableLayout sl = addHomeLayout(root);

        ImageView ivIcon = new ImageView(getActivity());
        ivIcon.setBackgroundResource(R.drawable.notice_icon_ban);
        sl.addView(ivIcon, 290, 40, 80, 80);

        ScreenViews.addText(sl, StoveUtils.isNull(noticeInfo.getNotice_title()) ? getString(R.string.common_ui_label_punishtitle)
                : noticeInfo.getNotice_title(), 50, 140, 560, 60, 32, "#2e2e2e", Gravity.CENTER);

        // TOP | START: TextView's own default gravity
        TextView tvContent = ScreenViews.addText(sl, StoveUtils.isNull(noticeInfo.getNotice_message()) ? getString(R.string.common_ui_label_punishcontents)
                : noticeInfo.getNotice_message(), 50, 220, 560, 250, 24, "#666666", Gravity.TOP | Gravity.START);
        // The fixed ids let the content text and the confirm button be found by id.
        tvContent.setId(R.id.tv_ban_member_content);

        tvInquiries = ScreenViews.addText(sl, getString(R.string.common_ui_label_punishinquiries), 50, 480, 560, 60, 20, "#999999", Gravity.CENTER);
        // A click on this line when no notice URL is set matches neither branch and does nothing.
        tvInquiries.setOnClickListener(clickListener);

        btOk = ScreenViews.addButton(sl, R.string.common_ui_button_punishconfirm, clickListener, 50, 560, 560, 80, 30);
        btOk.setId(R.id.bt_ban_member_ok);

        return root;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == tvInquiries && !StoveUtils.isNull(noticeInfo.getNotice_url())) {
                try {
                    // If no app can handle ACTION_VIEW for the URL, the exception is caught and
                    // only logged, and the screen stays open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeInfo.getNotice_url()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    StoveLogger.e(TAG, "Invalid Url : " + noticeInfo.getNotice_url());
                }
            } else if (v == btOk) {
                // The login flag is cleared before either notification is sent.
                Stove.setLogin(false);
                // Both branches make the same logout call; only the kind of report and its code
                // differ.
                if (noticeInfo.isHeartbeat()) {
                    Stove.logoutWithHeartBeat(getActivity());
                    StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Check Ban"));
                } else {
                    Stove.logoutWithHeartBeat(getActivity()); // a session saved before the ban ends, so the game can sign in again
                    StoveNotifier.notifyLogin(new LoginModel(requestId, 10122, "Check Ban"));
                }
                // finish runs after the report in both cases.
                finish();
            }
        }
    };
}
