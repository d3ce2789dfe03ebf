/*
 * Lists the terms a member can reread from the settings and opens one in TermsDetailFragment on
 * tap. The first time the view is built, it requests the terms from the member server with Volley.
 * It keeps in mTerms the entries flagged "Y" that have a URL, and shows their titles through
 * mAdapter. mTerms and mAdapter stay in step by index, which the item click relies on. mTerms
 * outlives the view, so later views are filled from memory. A progress bar covers the request, and
 * the fragment's own queue is cancelled and stopped in onDestroy.
 */
package com.fenvozo.stovesdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.TermModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Terms list in the settings: the terms in use for a member (get_terms with flag 2), each opening
 * its full text.
 */
public class TermsInSettingFragment extends StoveCoreFragment {
    private final String TAG = "TermsInSettingFragment";

    /**
     * Index i here matches row i of the list, since showTerms adds titles in this order.
     */
    private final ArrayList<TermModel> mTerms = new ArrayList<TermModel>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Made on the first request and dropped in onDestroy; each fragment has its own queue.
     */
    private RequestQueue mQueue;
    private View vBack;
    private View vClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = ScreenViews.newColumn(getActivity());

        ScalableLayout slTitle = new ScalableLayout(getActivity(), 660, 82);
        vBack = ScreenViews.addBack(slTitle, clickListener);
        vClose = ScreenViews.addClose(slTitle, clickListener);
        ScreenViews.addTitle(slTitle, getText(R.string.setting_ui_button_accessterms));
        root.addView(slTitle);

        ListView lvTerms = new ListView(getActivity());
        lvTerms.setId(R.id.lv_terms);
        // Resource id 0 is passed because getView builds each row itself, so the adapter never
        // inflates a layout.
        mAdapter = new ArrayAdapter<String>(getActivity(), 0, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is a TextView; otherwise a new one is
                // made.
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setId(R.id.tv_term);
                tv.setText(getItem(position));
                tv.setTextColor(Color.parseColor("#2e2e2e"));
                tv.setTextSize(18);
                // 16 dp in pixels: at density 2.0 this is 32 px on each side.
                int pad = (int) (16 * getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                return tv;
            }
        };
        lvTerms.setAdapter(mAdapter);
        lvTerms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for mTerms because the adapter holds exactly the titles of
                // mTerms in the same order.
                TermModel term = mTerms.get(position);
                TermsDetailFragment fragment = new TermsDetailFragment();
                // term_url may hold a %s for the game id
                fragment.setTitleWithUrl(term.getTitle(), term.getTerm_url().replace("%s", String.valueOf(OnlineSetting.getInstance().getGameId())), true);
                // replace swaps every %s, e.g. a URL ending "?game=%s" with game id 1001 becomes
                // "?game=1001". Only terms with a non-empty URL reach the list, so getTerm_url is
                // not null here.
                replaceFragment(R.id.stove_container, fragment, TermsInSettingFragment.class.getName());
            }
        });
        root.addView(lvTerms, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        // Terms kept from an earlier view are shown again without a request. An empty result leads
        // to a new request each time the view is built.
        if (mTerms.isEmpty()) {
            requestTerms();
        } else {
            showTerms();
        }
        return root;
    }

    private void requestTerms() {
        // Locale.ENGLISH keeps the %d numbers in ASCII digits whatever the device locale. The path
        // is base/2/app version/device language code, and the query carries market_game_id and
        // term_type=0.
        String url = String.format(Locale.ENGLISH, "%s/%d/%s/%s?market_game_id=%s&term_type=%d",
                StoveURL.STOVE_SERVER_URL_MEMBER_GET_TERMS, 2, StoveUtils.getAppVersion(getActivity()),
                Locale.getDefault().getLanguage(), OnlineSetting.getInstance().getMarketGameId(), 0);
        StringRequest request = StoveUtils.newStoveRequest(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress bar is removed first so it does not stay up when the server reports
                // an error or parsing fails.
                StoveProgress.destroyProgressBar();
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing return_code reads as 0 through optInt, so only an explicit
                    // non-zero code counts as failure. Its message is toasted and the list stays
                    // empty.
                    if (json.optInt("return_code") != 0) {
                        StoveToast.showToast(getActivity(), json.optString("return_message"));
                        return;
                    }
                    JSONArray list = json.optJSONArray("terms_info_list");
                    // A missing list gives null, and the loop then adds nothing.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        TermModel term = StoveGson.gson.fromJson(list.get(i).toString(), TermModel.class);
                        // "Y" is compared exactly, so "y" or null is skipped, as is a term with an
                        // empty URL.
                        if ("Y".equals(term.getUse_yn()) && !TextUtils.isEmpty(term.getTerm_url())) {
                            mTerms.add(term);
                        }
                    }
                    showTerms();
                } catch (Exception e) {
                    StoveLogger.e(TAG, "terms parse error", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();
                // The fragment may already be detached when the error arrives, and the toast is
                // skipped then.
                if (getActivity() != null) {
                    StoveToast.showToast(getActivity(), S.getString(getActivity(), "common_ui_label_networkcontents"));
                }
            }
        });
        // When no request is built, nothing is queued and no progress bar is shown.
        if (request != null) {
            StoveProgress.createProgressBar(getActivity(), true);
            // The tag lets onDestroy cancel this request.
            request.setTag(TAG);
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getActivity());
            }
            mQueue.add(request);
        }
    }

    private void showTerms() {
        // Clearing first makes repeated calls rebuild the rows instead of adding duplicates.
        mAdapter.clear();
        for (TermModel term : mTerms) {
            mAdapter.add(term.getTitle());
        }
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

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            // Volley does not deliver a response to a cancelled request, so a late answer does not
            // reach this gone screen. stop ends the queue's dispatcher threads.
            mQueue.cancelAll(TAG);
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }
}
