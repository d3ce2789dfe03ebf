/*
 * Shows the update prompt and turns the user's choice into the SDK's result. onCreateView first
 * settles which UpdateInfo to use and reads the request id from the launching intent. It then lays
 * out an icon, three texts and one or two buttons on the home layout. Update goes through
 * update(), which ends the session, reports to the game through StoveNotifier with the request id,
 * and closes. Cancel, offered only for update_code 1, marks the update as skipped in Stove before
 * leaving. The heartbeat flag of UpdateInfo decides how each path ends.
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

    /**
     * Echoed in the reported model; null when the intent lacks it.
     */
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
                    // A message that fails to parse is logged and leaves updateInfo null, so the
                    // Stove value or a new UpdateInfo is used instead.
                    updateInfo = StoveGson.gson.fromJson(intent.getStringExtra("stove_message"), UpdateInfo.class);
                } catch (Exception e) {
                    StoveLogger.e(TAG, "UpdateInfo Parsing Error.", e);
                }
            }
        }
        if (updateInfo == null) {
            // updateInfo is never null past this point, which the click handling relies on.
            updateInfo = Stove.getUpdateInfo() != null ? Stove.getUpdateInfo() : new UpdateInfo();
        }

        FrameLayout root = new FrameLayout(getActivity());
        ScalableLayout sl = addHomeLayout(root);

        ImageView ivIcon = new ImageView(getActivity());
        ivIcon.setBackgroundResource(R.drawable.notice_icon_rocket);
        // Positions are in layout units: left 290, top 40, 80 wide and 80 high, so the icon spans
        // 290 to 370.
        sl.addView(ivIcon, 290, 40, 80, 80);

        ScreenViews.addText(sl, getString(R.string.common_ui_label_updatetitle), 50, 140, 560, 60, 32, "#2e2e2e", Gravity.CENTER)
                .setId(R.id.tv_update_title);
        ScreenViews.addText(sl, getString(R.string.common_ui_label_updateversion, StoveUtils.getAppVersion(getActivity())),
                50, 200, 560, 40, 22, "#999999", Gravity.CENTER).setId(R.id.tv_update_version);
        ScreenViews.addText(sl, getString(R.string.common_ui_label_updatecontents), 50, 250, 560, 280, 24, "#666666",
                Gravity.TOP | Gravity.CENTER_HORIZONTAL).setId(R.id.tv_update_content);

        // Only an optional update offers the cancel (skip) button.
        if (updateInfo.getUpdate_code() == 1) {
            // The buttons share the 50 to 610 span of the texts. Cancel takes 50 to 320 and update
            // takes 340 to 610, 270 units each with a 20-unit gap. A lone update button takes all
            // 560 units.
            btCancel = ScreenViews.addButton(sl, R.string.common_ui_button_cancel, clickListener, 50, 560, 270, 80, 30);
            btCancel.setId(R.id.bt_update_cancel);
            btCancel.setBackgroundResource(R.drawable.selector_common_gray_button);
            btUpdate = ScreenViews.addButton(sl, R.string.common_ui_button_update, clickListener, 340, 560, 270, 80, 30);
        } else {
            btUpdate = ScreenViews.addButton(sl, R.string.common_ui_button_update, clickListener, 50, 560, 560, 80, 30);
        }
        btUpdate.setId(R.id.bt_update_update);
        return root;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == btUpdate) {
                update();
            } else if (v == btCancel) {
                // The skip is recorded before either exit.
                Stove.setUpdateCancelState(true);
                if (updateInfo.isHeartbeat()) {
                    finish();
                } else {
                    // Without the heartbeat flag, the request id is passed on so the pending
                    // request can continue.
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
            // NEW_TASK lets the store open in its own task, apart from this screen, which finishes
            // below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            StoveLogger.e(TAG, e.toString());
            StoveToast.showDevToast(getActivity(), "Update", -1, "No market for " + packageName);
        }

        if (updateInfo.isHeartbeat()) {
            // Clears the account and token and stops the heartbeat service; the game then gets a
            // logout with code 0.
            Stove.logoutWithHeartBeat(getActivity());
            StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Check Notice"));
        } else {
            Stove.logoutWithHeartBeat(getActivity()); // a session saved before the update answer ends, so the game can sign in again
            // The pending login is answered with code 39004 and "Check Notice" instead of an
            // account.
            StoveNotifier.notifyLogin(new LoginModel(requestId, 39004, "Check Notice"));
        }
        // The screen finishes in every case, whether or not the store opened.
        finish();
    }
}
