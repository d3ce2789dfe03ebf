/*
 * Lets the user choose which game data survives a guest-to-account link, then overwrite or cancel.
 * setTransferInfo stores the presenter, the guest's character list, the module flag and the
 * request id; it must run before the view is built so that choose() and the buttons have them.
 * onCreateView lays out two choice buttons, two info texts and the cancel and overwrite buttons,
 * then calls choose() to paint the current choice. choose() keeps the selection in mKeepCurrent,
 * and the overwrite button passes that value to requestTransfer. Cancel either reports a cancel
 * through the notifier or hands back to the activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveTransfer;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.presenter.RegisterPresenter;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shown while linking a guest to a member account that already has game data: the user picks
 * whether the current game data or the account's data stays, then overwrites or cancels.
 */
public class ConnectOverwriteFragment extends StoveCoreFragment {

    private RegisterPresenter mPresenter;
    private ArrayList<CharacterInfoList> mCurrentList;
    private boolean mIsModule;
    /**
     * Sent only in the cancel notice from onBackPressed.
     */
    private String mRequestId;
    /**
     * Defaults to true, so the first paint highlights the current-data button; it is also
     * reapplied when the view is rebuilt.
     */
    private boolean mKeepCurrent = true;

    /**
     * The click listener tells these apart by reference, so each must hold the exact view that was
     * added to the layout.
     */
    private Button mBtNew, mBtOld, mBtCancel, mBtOverwrite;
    private TextView mTvOverwriteInfo, mTvDeleteInfo;

    /** presenter: the one holding the transfer; currentList: the guest's characters. */
    public void setTransferInfo(RegisterPresenter presenter, ArrayList<CharacterInfoList> currentList, boolean isModule, String requestId) {
        mPresenter = presenter;
        mCurrentList = currentList;
        mIsModule = isModule;
        mRequestId = requestId;
    }

    public boolean isModule() {
        return mIsModule;
    }

    /** As the login module, leaving this screen cancels the link. */
    public void onBackPressed() {
        // The notice goes out before finish(), so the caller hears about the cancel even though
        // the screen is gone.
        StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39003, "Task canceled"));
        finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // Positions below are given in the units of this scalable layout, not in pixels.
        ScalableLayout sl = addHomeLayout(root);

        ScreenViews.addText(sl, getText(R.string.overwrite_ui_title1), 0, 20, 660, 50, 30, "#2e2e2e", Gravity.CENTER);
        ScreenViews.addText(sl, getText(R.string.overwrite_ui_title2), 0, 70, 660, 60, 22, "#999999", Gravity.CENTER);

        mBtNew = addButton(sl, R.id.bt_acc_new, R.string.overwrite_ui_content_now, 50, 140);
        mBtOld = addButton(sl, R.id.bt_acc_old, R.string.use_an_existing_account, 340, 140);

        int left = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        TextView tvOverwrite = ScreenViews.addText(sl, getText(R.string.overwrite_ui_content_title_overwrite), 50, 230, 560, 40, 24, "#ec6e19", left);
        tvOverwrite.setId(R.id.tv_overwrite_label);
        // the info texts are filled by choose()
        mTvOverwriteInfo = ScreenViews.addText(sl, null, 50, 270, 560, 120, 20, "#2e2e2e", left);
        mTvOverwriteInfo.setId(R.id.tv_overwrite_info);
        TextView tvDelete = ScreenViews.addText(sl, getText(R.string.overwrite_ui_content_title_delete), 50, 390, 560, 40, 24, "#999999", left);
        tvDelete.setId(R.id.tv_delete_label);
        mTvDeleteInfo = ScreenViews.addText(sl, null, 50, 430, 560, 120, 20, "#999999", left);
        mTvDeleteInfo.setId(R.id.tv_delete_info);

        mBtCancel = addButton(sl, R.id.bt_cancel, R.string.common_ui_button_cancel, 50, 570);
        mBtOverwrite = addButton(sl, R.id.bt_overwrite, R.string.overwrite_ui_button_overwrite, 340, 570);

        // Must come after every button and info text exists, because choose() sets their
        // backgrounds and texts and would fail on a null view.
        choose(mKeepCurrent);
        return root;
    }

    /**
     * Every button gets the same fixed 270 by 70 box, white text scaled to 24, and the shared
     * click listener.
     */
    private Button addButton(ScalableLayout sl, int id, int textRes, float x, float y) {
        Button bt = new Button(getActivity());
        bt.setId(id);
        bt.setText(textRes);
        bt.setTextColor(Color.WHITE);
        bt.setOnClickListener(clickListener);
        sl.addView(bt, x, y, 270, 70);
        sl.setScale_TextSize(bt, 24);
        return bt;
    }

    /** keepCurrent: the guest's data overwrites the account's; otherwise the guest's is deleted. */
    private void choose(boolean keepCurrent) {
        mKeepCurrent = keepCurrent;
        // The account's list is read from the transfer singleton on each call, so every switch
        // shows what it holds at that moment.
        ArrayList<CharacterInfoList> accountList = StoveTransfer.getInstance().getCharacterInfoList();
        // Exactly one of the two choice buttons gets the highlighted background, matching
        // keepCurrent.
        mBtNew.setBackgroundResource(keepCurrent ? R.drawable.shape_button_ok : R.drawable.shape_button_gray_default);
        mBtOld.setBackgroundResource(keepCurrent ? R.drawable.shape_button_gray_default : R.drawable.shape_button_ok);
        // The two lists swap places: with keepCurrent true the guest's characters sit under the
        // overwrite label and the account's under the delete label; with false, the reverse.
        mTvOverwriteInfo.setText(describe(keepCurrent ? mCurrentList : accountList));
        mTvDeleteInfo.setText(describe(keepCurrent ? accountList : mCurrentList));
        mBtCancel.setBackgroundResource(R.drawable.shape_button_cancel);
        mBtOverwrite.setBackgroundResource(R.drawable.shape_button_ok);
    }

    /**
     * Builds the info text for one list. A null or empty list gives the "none" string; otherwise
     * each character gives one line.
     */
    private String describe(ArrayList<CharacterInfoList> list) {
        if (list == null || list.isEmpty()) {
            return getString(R.string.overwrite_ui_content_none);
        }
        // A new formatter on each call, using the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder sb = new StringBuilder();
        for (CharacterInfoList c : list) {
            // The separator goes only between entries, so two characters give "A…\nB…" with no
            // leading or trailing newline.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            // An empty nickname shows as "-".
            sb.append(getString(R.string.overwrite_ui_content_character_name, TextUtils.isEmpty(c.getNickname()) ? "-" : c.getNickname()));
            // The date is added only when upt_dt is present, read as epoch milliseconds through
            // Date(long), and printed as yyyy-MM-dd after two spaces.
            if (c.getUpt_dt() != null) {
                sb.append("  ").append(getString(R.string.overwrite_ui_content_last_login_date, format.format(new Date(c.getUpt_dt()))));
            }
        }
        return sb.toString();
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == mBtNew) {
                choose(true);
            } else if (v == mBtOld) {
                choose(false);
            } else if (v == mBtOverwrite) {
                // Without a presenter the overwrite button does nothing.
                if (mPresenter != null) {
                    mPresenter.requestTransfer(mKeepCurrent);
                }
            } else if (v == mBtCancel) {
                // In module mode cancel goes through onBackPressed, which reports the cancel;
                // otherwise the activity's back handling runs and no notice is sent here.
                if (mIsModule) {
                    onBackPressed();
                } else {
                    getActivity().onBackPressed();
                }
            }
        }
    };
}
