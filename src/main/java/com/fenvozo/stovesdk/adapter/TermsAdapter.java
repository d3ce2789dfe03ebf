/*
 * The adapter lays out a terms list on top of a caller's list of TermModel objects. Position 0 is
 * a made-up row with no model, and each other position maps to the term one place earlier. A
 * toggle changes the agree flag of a model in place through agree or agreeAll. Then pushAgree or
 * notifyDataSetChanged redraws the rows, and checkTermsAgree reports the required-terms state to
 * the listener.
 */
package com.fenvozo.stovesdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.models.TermModel;
import com.fenvozo.stovesdkcore.view.ScalableLayout;

import java.util.ArrayList;

/**
 * Rows of the terms list: the first row agrees to all terms, each other row has a check box, the
 * term's title and subtitle, and a link to its full text. Push terms report their change through
 * onPushAgree; every change reports whether all required terms are agreed.
 */
public class TermsAdapter extends BaseAdapter {

    public interface OnServiceTermAgreeListener {
        /**
         * isShowAnim is true for any single push-term change, and for agree-all only when some
         * term touches push. isNightPush is true only for a night-push-only term.
         */
        void onPushAgree(boolean isAgree, boolean isShowAnim, boolean isNightPush);

        void onTermDetail(TermModel termModel);

        void onAllAgreement(boolean isAllAgree);
    }

    private final Context mContext;
    /**
     * This is the caller's own list, so flag changes made here show up in it. It stays null until
     * setTermList is called, which makes the list show no rows.
     */
    private ArrayList<TermModel> mTermList;
    private boolean mLandscape;
    private OnServiceTermAgreeListener mListener;

    public TermsAdapter(Activity activity, Context context) {
        // The given context is used when there is one, and the activity only when the context is
        // null.
        mContext = context != null ? context : activity;
    }

    public void setTermList(ArrayList<TermModel> termList) {
        mTermList = termList;
        notifyDataSetChanged();
    }

    public void setLandscape(boolean landscape) {
        mLandscape = landscape;
    }

    public void setOnServiceTermAgreeListener(OnServiceTermAgreeListener listener) {
        mListener = listener;
    }

    /** True once a terms list has been handed over. */
    public boolean isLoad() {
        return mTermList != null;
    }

    /** Tells the listener whether every required ("Y") term is agreed. */
    public void checkTermsAgree() {
        // Nothing is reported until both a list and a listener are set.
        if (mTermList != null && mListener != null) {
            mListener.onAllAgreement(isAgreed(true));
        }
    }

    /**
     * With requiredOnly set, only terms whose require_yn is "Y" count. Without it, every term
     * counts, which is what drives the all-agree box. An empty list counts as agreed.
     */
    private boolean isAgreed(boolean requiredOnly) {
        for (TermModel model : mTermList) {
            if ((!requiredOnly || "Y".equals(model.getRequire_yn())) && !model.isAgree()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        // The all-agree row adds one, so 3 terms give 4 rows.
        return mTermList == null ? 0 : mTermList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // A null result marks the all-agree row, and row n shows term n-1.
        return position == 0 ? null : mTermList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TermModel term = (TermModel) getItem(position);
        // These are layout units, 50 high, and every child position below is given in them.
        int width = mLandscape ? 530 : 360;
        ScalableLayout row = new ScalableLayout(mContext, width, 50);

        ToggleButton tbCheck = new ToggleButton(mContext);
        tbCheck.setTextOn("");
        tbCheck.setTextOff("");
        // The all-agree box is checked only when every term, required or not, is agreed.
        boolean checked = term == null ? isAgreed(false) : term.isAgree();
        tbCheck.setChecked(checked);
        tbCheck.setBackgroundResource(checked ? R.drawable.btn_check_on : R.drawable.btn_check_off);
        // The listener is attached after setChecked, so setting the first state doesn't run agree
        // or agreeAll.
        tbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (term == null) {
                    agreeAll(isChecked);
                } else {
                    agree(term, isChecked);
                }
            }
        });
        row.addView(tbCheck, 15, 13, 24, 24);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        if (term == null) {
            tvTitle.setText(R.string.useragree_ui_button_allagree);
            // In portrait the title runs from 49 across 296 (360-64) units, ending 15 units short
            // of the edge.
            row.addView(tvTitle, 49, 0, width - 64, 50);
        } else {
            tvTitle.setText(term.getTitle());
            // This row is narrower by 85 units to make room for the link. In portrait the title is
            // 211 (360-149) wide and ends at 260, while the link starts at 265 (360-95) and ends
            // at 350.
            row.addView(tvTitle, 49, 4, width - 149, 26);

            TextView tvSub = new TextView(mContext);
            tvSub.setSingleLine(true);
            tvSub.setEllipsize(TextUtils.TruncateAt.END);
            tvSub.setTextColor(Color.RED);
            tvSub.setText(term.getTitle_sub());
            row.addView(tvSub, 49, 30, width - 149, 18);
            row.setScale_TextSize(tvSub, 11);

            TextView tvDetail = new TextView(mContext);
            tvDetail.setText(R.string.useragree_ui_button_agreedetail);
            tvDetail.setGravity(Gravity.CENTER);
            tvDetail.setTextColor(Color.parseColor("#999999"));
            tvDetail.setPaintFlags(tvDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTermDetail(term);
                    }
                }
            });
            row.addView(tvDetail, width - 95, 0, 85, 50);
            row.setScale_TextSize(tvDetail, 12);
        }
        row.setScale_TextSize(tvTitle, 14);
        return row;
    }

    /**
     * A type-4 term counts as push only when it includes a push or night-push term, while types 6
     * and 7 always count, with 7 being the night one. A type-4 term with both flags is reported as
     * a day push. The required-terms check runs after the redraw, whichever way the redraw
     * happens.
     */
    private void agree(TermModel term, boolean isAgree) {
        term.setAgree(isAgree);
        boolean push = "Y".equals(term.getInclude_push_term_yn());
        boolean nightPush = "Y".equals(term.getInclude_night_push_term_yn());
        if (term.getTerm_type() == 4L && (push || nightPush)) {
            pushAgree(isAgree, true, nightPush && !push);
        } else if (term.getTerm_type() == 6L || term.getTerm_type() == 7L) {
            pushAgree(isAgree, true, term.getTerm_type() == 7L);
        } else {
            notifyDataSetChanged();
        }
        checkTermsAgree();
    }

    /**
     * Every term gets the same flag, and then a single pushAgree call redraws the list, with
     * isNightPush always false. hasPush only says whether to animate, so the refresh happens even
     * when no term touches push.
     */
    private void agreeAll(boolean isAgree) {
        boolean hasPush = false;
        for (TermModel term : mTermList) {
            term.setAgree(isAgree);
            hasPush |= term.getTerm_type() == 6L || term.getTerm_type() == 7L
                    || (term.getTerm_type() == 4L && ("Y".equals(term.getInclude_push_term_yn()) || "Y".equals(term.getInclude_night_push_term_yn())));
        }
        pushAgree(isAgree, hasPush, false);
        checkTermsAgree();
    }

    /** The listener refreshes the list; without one the adapter does it itself. */
    private void pushAgree(boolean isAgree, boolean isShowAnim, boolean isNightPush) {
        if (mListener != null) {
            mListener.onPushAgree(isAgree, isShowAnim, isNightPush);
        } else {
            notifyDataSetChanged();
        }
    }
}
