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
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Asks for an app update. Update opens the app's store page, reports the stop (a heartbeat update
 * logs out) and closes. An optional update (update_code 1) can be skipped; the login then runs
 * again without it.
 */
public class UpdateFragment extends StoveCoreFragment {
    private final String TAG = "UpdateFragment";

    private String requestId;
    private UpdateInfo updateInfo;

    private Button btUpdate;
    private Button btCancel;

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The info comes from setUpdateInfo, else the intent message, else the one Stove keeps.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            requestId = intent.getStringExtra("stove_requestid");
            if (updateInfo == null && intent.getStringExtra("stove_message") != null) {
                try {
                    updateInfo = StoveGson.gson.fromJson(intent.getStringExtra("stove_message"), UpdateInfo.class);
                } catch (Exception e) {
                    StoveLogger.e(TAG, "UpdateInfo Parsing Error.", e);
                }
            }
        }
        if (updateInfo == null) {
            updateInfo = Stove.getUpdateInfo() != null ? Stove.getUpdateInfo() : new UpdateInfo();
        }

        FrameLayout root = new FrameLayout(getActivity());
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(Color.WHITE);
        ScalableLayout sl = new ScalableLayout(getActivity(), 660, 660);

        ImageView ivIcon = new ImageView(getActivity());
        ivIcon.setBackgroundResource(R.drawable.notice_icon_rocket);
        sl.addView(ivIcon, 290, 40, 80, 80);

        addText(sl, R.id.tv_update_title, getString(R.string.common_ui_label_updatetitle), 140, 60, 32, "#2e2e2e");
        addText(sl, R.id.tv_update_version, getString(R.string.common_ui_label_updateversion,
                StoveUtils.getAppVersion(getActivity())), 200, 40, 22, "#999999");
        TextView tvContent = addText(sl, R.id.tv_update_content, getString(R.string.common_ui_label_updatecontents), 250, 280, 24, "#666666");
        tvContent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        btUpdate = addButton(sl, R.id.bt_update_update, R.string.common_ui_button_update);
        // Only an optional update offers the cancel (skip) button.
        if (updateInfo.getUpdate_code() == 1) {
            btCancel = addButton(sl, R.id.bt_update_cancel, R.string.common_ui_button_cancel);
            btCancel.setBackgroundResource(R.drawable.selector_common_gray_button);
            sl.addView(btCancel, 50, 560, 270, 80);
            sl.addView(btUpdate, 340, 560, 270, 80);
        } else {
            sl.addView(btUpdate, 50, 560, 560, 80);
        }

        rlBackground.addView(sl);
        root.addView(rlBackground);
        return root;
    }

    private TextView addText(ScalableLayout sl, int id, String text, float y, float h, float size, String color) {
        TextView tv = new TextView(getActivity());
        tv.setId(id);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor(color));
        sl.addView(tv, 50, y, 560, h);
        sl.setScale_TextSize(tv, size);
        return tv;
    }

    private Button addButton(ScalableLayout sl, int id, int textRes) {
        Button bt = new Button(getActivity());
        bt.setId(id);
        bt.setText(textRes);
        bt.setTextColor(Color.WHITE);
        bt.setBackgroundResource(R.drawable.selector_common_button);
        bt.setOnClickListener(clickListener);
        sl.setScale_TextSize(bt, 30);
        return bt;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == btUpdate) {
                update();
            } else if (v == btCancel) {
                Stove.setUpdateCancelState(true);
                if (updateInfo.isHeartbeat()) {
                    finish();
                } else {
                    requestUpdateCancel(getActivity(), requestId);
                }
            }
        }
    };

    private void update() {
        Stove.setLogin(false);
        String packageName = getActivity().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            StoveLogger.e(TAG, e.toString());
            StoveToast.showDevToast(getActivity(), "Update", -1, "No market for " + packageName);
        }

        if (updateInfo.isHeartbeat()) {
            Stove.logoutWithHeartBeat(getActivity());
            StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Check Notice"));
        } else {
            StoveNotifier.notifyLogin(new LoginModel(requestId, 39004, "Check Notice"));
        }
        finish();
    }
}
