package com.fenvozo.stovesdk.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
                noticeInfo = StoveGson.gson.fromJson(getArguments().getString("stove_message"), NoticeInfo.class);
            } catch (Exception e) {
                StoveLogger.e(TAG, "NoticeInfo Parsing Error.", e);
            }
        }
        if (noticeInfo == null) {
            noticeInfo = new NoticeInfo();
        }

        FrameLayout root = new FrameLayout(getActivity());
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(Color.WHITE);
        ScalableLayout sl = new ScalableLayout(getActivity(), 660, 660);

        ImageView ivIcon = new ImageView(getActivity());
        ivIcon.setBackgroundResource(R.drawable.notice_icon_ban);
        sl.addView(ivIcon, 290, 40, 80, 80);

        TextView tvTitle = addText(sl, StoveUtils.isNull(noticeInfo.getNotice_title())
                ? getString(R.string.common_ui_label_punishtitle) : noticeInfo.getNotice_title(), 140, 60, 32, "#2e2e2e");
        tvTitle.setGravity(Gravity.CENTER);

        TextView tvContent = addText(sl, StoveUtils.isNull(noticeInfo.getNotice_message())
                ? getString(R.string.common_ui_label_punishcontents) : noticeInfo.getNotice_message(), 220, 250, 24, "#666666");
        tvContent.setId(R.id.tv_ban_member_content);

        tvInquiries = addText(sl, getString(R.string.common_ui_label_punishinquiries), 480, 60, 20, "#999999");
        tvInquiries.setGravity(Gravity.CENTER);
        tvInquiries.setOnClickListener(clickListener);

        btOk = new Button(getActivity());
        btOk.setId(R.id.bt_ban_member_ok);
        btOk.setText(R.string.common_ui_button_punishconfirm);
        btOk.setTextColor(Color.WHITE);
        btOk.setBackgroundResource(R.drawable.selector_common_button);
        btOk.setOnClickListener(clickListener);
        sl.addView(btOk, 50, 560, 560, 80);
        sl.setScale_TextSize(btOk, 30);

        rlBackground.addView(sl);
        root.addView(rlBackground);
        return root;
    }

    private TextView addText(ScalableLayout sl, String text, float y, float h, float size, String color) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        sl.addView(tv, 50, y, 560, h);
        sl.setScale_TextSize(tv, size);
        return tv;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == tvInquiries && !StoveUtils.isNull(noticeInfo.getNotice_url())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeInfo.getNotice_url()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    StoveLogger.e(TAG, "Invalid Url : " + noticeInfo.getNotice_url());
                }
            } else if (v == btOk) {
                Stove.setLogin(false);
                if (noticeInfo.isHeartbeat()) {
                    Stove.logoutWithHeartBeat(getActivity());
                    StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Check Ban"));
                } else {
                    StoveNotifier.notifyLogin(new LoginModel(requestId, 10122, "Check Ban"));
                }
                finish();
            }
        }
    };
}
