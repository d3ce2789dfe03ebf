/*
 * Shows a card on which the user reviews and accepts service terms, then reports or forwards those
 * choices. onCreate turns launch arguments into flags, onCreateView returns a FrameLayout that
 * populateViewForOrientation fills with a landscape or portrait card, and requestTerms fetches the
 * term list once and keeps it in mTermList so a rotation redraws from memory. A single term
 * appears as a checkbox above a WebView, several go into a TermsAdapter list. The start button
 * then posts the agreements and notifies login, or hands them as Bundles to JoinFragment,
 * RegisterFragment or a join request, chosen by mUIID.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenvozo.stovemsdk.StoveMsdkAPI;
import com.fenvozo.stovemsdk.data.MsdkUserInfo;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.adapter.TermsAdapter;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.RegisterModel;
import com.fenvozo.stovesdkcore.models.TermModel;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.StoveMSDKAuthPresenter;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, but onClick only reacts to btGameStart, which both
 * layout builders register; any other view passed in is ignored.
 */
public class UserAgreeNewFragment extends StoveCoreFragment implements View.OnClickListener {

    /**
     * Null means the terms were never requested; requestTerms uses that to choose between fetching
     * and redrawing. It becomes an empty list while the first fetch is pending and is replaced by
     * the server's filtered, sorted list on success. checkTermsAgree, btnClickStartGame and
     * requestJoin all read this field, not a copy.
     */
    private ArrayList<TermModel> mTermList = null;
    /**
     * Built in onCreate when absent and reused across rotations; its isLoad() result lets
     * requestMemberGetTerms answer from memory instead of sending a new request.
     */
    private TermsAdapter mAdapter;
    /**
     * Rebuilt on every layout draw, so it always points at the card currently on screen; its
     * visibility is switched off while loading, when no term is shown and on the guest push path.
     */
    private ScalableLayout mSlParent;
    /**
     * Pattern comes from the "useragree_date_format" string resource and the default locale; it
     * stamps the current time into the push-consent banner messages.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Container that receives the term views; it is replaced on each draw, so asynchronous
     * callbacks that read this field always fill the current layout.
     */
    private RelativeLayout layoutBody;
    private Button btGameStart;
    private TextView tvTermAgreeAlert;
    /**
     * Defaults to 20 and is overridden by the "uiID" argument. btnClickStartGame branches on it:
     * 20 or 1, 25 and 22 each take their own path, and any other value makes the start button do
     * nothing.
     */
    private int mUIID = 20;
    /**
     * Defaults to 1 and comes from "stove_term_type"; requestMemberGetTerms turns it into the path
     * flag of the terms URL.
     */
    private int termFlag = 1;
    /**
     * Number of terms left after filtering in the last fetch. The guest push path and an empty
     * list force it to 0, and 0 makes the 20/1 path of btnClickStartGame report success without
     * posting any agreement.
     */
    private int mTermCount = 0;
    /**
     * Read from "stove_transfer"; together with isModule it routes results through
     * notifyRegisterModel, and in requestJoin it selects saveTransferInfo and requestTransfer over
     * a plain login.
     */
    private boolean isTransfer = false;
    private boolean isModule = false;
    private StoveMSDKAuthPresenter mPresenter;
    /**
     * Set from outside before the start button is pressed; it is forwarded to JoinFragment only
     * when non-empty.
     */
    private String mAge;

    public void setAge(String age) {
        this.mAge = age;
    }

    /**
     * Taken from the activity intent extra "stove_requestid" in onCreateView; used for login and
     * register notifications, while requestJoin and the 22 path read "stove_request_id" from the
     * arguments instead.
     */
    private String mRequestId;
    /**
     * Mirrors the last "guest_push_popup_use_yn" answer so a result served from memory can report
     * the same value as the original fetch.
     */
    private boolean mUseGuestPushPopup = false;
    /**
     * Read from "stove_module_ui_transfer" and only passed on to RegisterFragment.
     */
    private boolean mTransferModuleUseUI = false;

    /**
     * Reads configuration before any view exists, so onCreateView and the later drawing see the
     * final flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here and released in onDestroy; every join, guest join and
        // transfer call goes through this one instance.
        mPresenter = new StoveMSDKAuthPresenter(getActivity());
        mPresenter.setUseUI(true);

        mDateFormat = new SimpleDateFormat(getString(S.getStringId(getContext(), "useragree_date_format")));

        // Each key is read only when present, so a missing key keeps the field's default, for
        // example mUIID stays 20.
        if (getArguments() != null) {
            if (getArguments().containsKey("uiID")) {
                mUIID = getArguments().getInt("uiID");
            }
            if (getArguments().containsKey("stove_term_type")) {
                termFlag = getArguments().getInt("stove_term_type");
            }
            if (getArguments().containsKey("stove_transfer")) {
                isTransfer = getArguments().getBoolean("stove_transfer");
            }
            if (getArguments().containsKey("stove_is_module_menu")) {
                isModule = getArguments().getBoolean("stove_is_module_menu", false);
            }

            if (getArguments().containsKey("stove_module_ui_transfer")) {
                mTransferModuleUseUI = getArguments().getBoolean("stove_module_ui_transfer");
            }

            // The presenter flags are only pushed when arguments exist; without arguments the
            // presenter keeps its own defaults.
            mPresenter.setTransfer(isTransfer);
            mPresenter.setLoginModule(isModule);
        }

        if (null == mAdapter) {
            mAdapter = new TermsAdapter(getActivity(), getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request id is re-read each time the view is created and handed to the presenter, so
        // notifications use the id of the current intent.
        if (getActivity().getIntent() != null) {
            mRequestId = getActivity().getIntent().getStringExtra("stove_requestid");
            mPresenter.setRequestId(mRequestId);
        }

        // A plain FrameLayout is the root so that onConfigurationChanged can cast getView() back
        // to it and redraw in place.
        FrameLayout flBaseLayout = new FrameLayout(getActivity());
        StoveLogger.i("uanf", "onCreateView");
        populateViewForOrientation(flBaseLayout);
        return flBaseLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView() is the FrameLayout returned by onCreateView, which is why the cast holds. The
        // card is drawn anew for the new orientation.
        populateViewForOrientation((FrameLayout) getView());
        StoveLogger.i("uanf", "onConfigurationChanged");
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is always set by onCreate, so this call runs on every return to the screen even
        // before any list has been shown.
        mAdapter.checkTermsAgree();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass tears the fragment down, so no presenter
        // callback outlives the fragment's own cleanup.
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Treats the term URL as a format pattern with the game id as its only argument. A URL ending
     * "/terms/%s" with game id "G1" becomes ".../terms/G1"; a URL without specifiers comes back
     * unchanged because unused arguments are ignored. A stray or unsupported specifier throws
     * IllegalFormatException and the raw URL is returned instead.
     */
    private String formatTermUrl(String termUrl) {
        try {
            return String.format(termUrl, OnlineSetting.getInstance().getGameId());
        } catch (IllegalFormatException e) {
            return termUrl;
        }
    }

    private void populateViewForOrientation(FrameLayout viewGroup) {
        // Removes the children without requesting a layout pass, then lays out the card and its
        // terms (fetched the first time, from memory after).
        viewGroup.removeAllViewsInLayout();
        layoutInit(viewGroup);
        requestTerms();
    }

    /**
     * The choice follows the pixel comparison in isNowLandscape, not the Configuration
     * orientation, so the card matches the current display size.
     */
    private void layoutInit(FrameLayout v) {

        if (isNowLandscape()) {
            drawLandscapeLayout(v);
        } else {
            drawPortraitLayout(v);
        }
    }

    /**
     * Builds the card on a 640 by 360 design grid. Positions chain on that grid: the title spans
     * 20 to 65, the 2-unit separator sits at 65, the body starts at 67 and runs 214 units to 281,
     * and the button starts at 291. Changing one height means shifting the pieces below it.
     */
    private void drawLandscapeLayout(FrameLayout root) {
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        // Sizes the translucent backdrop to the whole display so the card is centered over the
        // screen.
        setLayoutSize(rlBackground, true);
        rlBackground.setBackgroundColor(Color.parseColor("#33000000"));
        rlBackground.setGravity(Gravity.CENTER);

        // 기준 640 * 360
        mSlParent = new ScalableLayout(getContext(), 640, 360);

        FrameLayout bodyLayout = new FrameLayout(getContext());
        bodyLayout.setBackgroundResource(S.getDrawableId(getContext(), "bg_card"));
        mSlParent.addView(bodyLayout, 55, 20, 530, 320);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(S.getString(getContext(), "useragree_ui_text_agree"));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        mSlParent.addView(tvTitle, 55, 20, 530, 45);
        mSlParent.setScale_TextSize(tvTitle, 17);

        View vSeperator1 = new View(getContext());
        vSeperator1.setBackgroundColor(Color.parseColor("#ECECEC"));
        mSlParent.addView(vSeperator1, 55, 65, 530, 2);

        layoutBody = new RelativeLayout(getContext());
        mSlParent.addView(layoutBody, 55, 67, 530, 214);

        btGameStart = new Button(getContext());
        btGameStart.setTextColor(Color.WHITE);
        btGameStart.setBackgroundResource(S.getDrawableId(getContext(), "selector_btn_game_start"));
        btGameStart.setOnClickListener(this);
        // The button starts disabled; requestTerms, checkTermsAgree or the adapter callback enable
        // it once the terms have been evaluated.
        btGameStart.setEnabled(false);
        btGameStart.setText(S.getStringId(getContext(), "useragree_ui_button_agree"));
        mSlParent.addView(btGameStart, 200, 291, 240, 43);
        mSlParent.setScale_TextSize(btGameStart, 16);

        // The banner gets its own full-width grid and is added to the root after the backdrop, so
        // in landscape it is drawn on top of the card; it stays GONE until showTermAgreeAnimation
        // shows it.
        ScalableLayout alertView = new ScalableLayout(getContext(), 640, 360);
        tvTermAgreeAlert = new TextView(getContext());
        tvTermAgreeAlert.setGravity(Gravity.CENTER);
        tvTermAgreeAlert.setTextColor(Color.WHITE);
        tvTermAgreeAlert.setBackgroundColor(Color.parseColor("#23252c"));
        tvTermAgreeAlert.setAlpha(0.9f);
        tvTermAgreeAlert.setVisibility(View.GONE);

        alertView.addView(tvTermAgreeAlert, 0, 0, 640, 50);
        alertView.setScale_TextSize(tvTermAgreeAlert, 13);

        rlBackground.addView(mSlParent);

        root.addView(rlBackground);
        root.addView(alertView);
    }

    /**
     * Portrait version on a 400 by 640 grid: title 80 to 125, separator at 125, body from 127 for
     * 374 units to 501, button at 511.
     */
    private void drawPortraitLayout(FrameLayout root) {
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setLayoutSize(rlBackground, false);
        rlBackground.setBackgroundColor(Color.parseColor("#33000000"));
        rlBackground.setGravity(Gravity.CENTER);

        mSlParent = new ScalableLayout(getContext(), 400, 640);

        FrameLayout bodyLayout = new FrameLayout(getContext());
        bodyLayout.setBackgroundResource(S.getDrawableId(getContext(), "bg_card"));
        mSlParent.addView(bodyLayout, 20, 80, 360, 480);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(S.getString(getContext(), "useragree_ui_text_agree"));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        mSlParent.addView(tvTitle, 20, 80, 360, 45);
        mSlParent.setScale_TextSize(tvTitle, 17);

        View vSeperator1 = new View(getContext());
        vSeperator1.setBackgroundColor(Color.parseColor("#ECECEC"));
        mSlParent.addView(vSeperator1, 20, 125, 360, 2);

        layoutBody = new RelativeLayout(getContext());
        mSlParent.addView(layoutBody, 20, 127, 360, 374);

        btGameStart = new Button(getContext());
        btGameStart.setTextColor(Color.WHITE);
        btGameStart.setBackgroundResource(S.getDrawableId(getContext(), "selector_btn_game_start"));
        btGameStart.setOnClickListener(this);
        btGameStart.setEnabled(false);
        btGameStart.setText(S.getStringId(getContext(), "useragree_ui_button_agree"));
        mSlParent.addView(btGameStart, 48, 511, 304, 43);
        mSlParent.setScale_TextSize(btGameStart, 16);

        ScalableLayout alertView = new ScalableLayout(getContext(), 400, 640);
        tvTermAgreeAlert = new TextView(getContext());
        tvTermAgreeAlert.setGravity(Gravity.CENTER);
        tvTermAgreeAlert.setTextColor(Color.WHITE);
        tvTermAgreeAlert.setBackgroundColor(Color.parseColor("#23252c"));
        tvTermAgreeAlert.setAlpha(0.9f);
        tvTermAgreeAlert.setVisibility(View.GONE);

        alertView.addView(tvTermAgreeAlert, 0, 0, 400, 80);
        alertView.setScale_TextSize(tvTermAgreeAlert, 12);

        // The banner sits in a transparent, centered wrapper that is added to the root before the
        // backdrop, so in portrait the backdrop and card are drawn over it.
        RelativeLayout rlTemp = new RelativeLayout(getActivity());
        rlTemp.setBackgroundColor(0);
        rlTemp.setGravity(Gravity.CENTER);
        rlTemp.addView(alertView);

        rlBackground.addView(mSlParent);

        root.addView(rlTemp);
        root.addView(rlBackground);
    }

    /**
     * Gives the view the full width and height reported by the default display, centered in its
     * FrameLayout parent; both branches read the same values.
     */
    private void setLayoutSize(ViewGroup view, boolean isLandscape) {
        DisplayMetrics matrix = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(matrix);

        int viewHeight;
        int viewWidth;

        if (isLandscape) {
            viewHeight = matrix.heightPixels;
            viewWidth = matrix.widthPixels;
        } else {
            viewHeight = matrix.heightPixels;
            viewWidth = matrix.widthPixels;
        }


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER);
        view.setLayoutParams(lp);
    }

    /**
     * A square display reports false, since width must strictly exceed height.
     */
    @Override
    protected boolean isNowLandscape() {
        DisplayMetrics matrix = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(matrix);
        return matrix.widthPixels > matrix.heightPixels;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btGameStart)) {
            // Passes the live mTermList, so the agreement flags changed by the checkboxes or the
            // adapter are what gets sent.
            btnClickStartGame(mTermList);
        }
    }

    /**
     * Shared callback for fetching and posting terms. Fetch results carry the filtered list and
     * the guest push flag; post results always carry false and a null list.
     */
    private interface OnAgreementListener {
        void onAgreement(boolean isSuccess, boolean useGuestPushPopup, ArrayList<TermModel> termList);
    }

    /**
     * Works out the path flag from termFlag and the join type: termFlag 1 with "stove_join_type" 0
     * gives 5; termFlag 1 with the type missing (read as -1) or any other type gives 1; any other
     * termFlag gives 2.
     */
    private void requestMemberGetTerms(final OnAgreementListener listener) {
        int flag;
        if (termFlag == 1) {
            if (getArguments() != null && getArguments().getInt("stove_join_type", -1) != -1
                    && getArguments().getInt("stove_join_type") == 0) {
                flag = 5;
            } else {
                flag = 1;
            }
        } else {
            flag = 2;
        }
        String URL = StoveURL.STOVE_SERVER_URL_MEMBER_GET_TERMS;
        String gameVersion = StoveUtils.getAppVersion(getContext());
        String language = Locale.getDefault().getLanguage();
        String market_game_id = OnlineSetting.getInstance().getMarketGameId();
        int term_type = 0;
        // Locale.ENGLISH keeps the numbers as ASCII digits. With flag 1, app version "1.2.0",
        // language "en" and market id "M" the URL reads URL +
        // "/1/1.2.0/en?market_game_id=M&term_type=0".
        String requestGetTermsUrl = String.format(Locale.ENGLISH, "%s/%d/%s/%s?market_game_id=%s&term_type=%d", URL, flag, gameVersion, language, market_game_id, term_type);

        // When the adapter reports loaded, the listener is called at once with the in-memory list
        // and the remembered guest push flag, and no request is sent.
        if (null != mAdapter && mAdapter.isLoad()) {
            listener.onAgreement(true, mUseGuestPushPopup, mTermList);
        } else {
            // The card is hidden and a progress bar shown until the response or error handler
            // runs.
            mSlParent.setVisibility(View.INVISIBLE);
            StoveProgress.createProgressBar(getActivity(), true);

            StringRequest request = StoveUtils.newStoveRequest(getContext(), requestGetTermsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    StoveProgress.destroyProgressBar();
                    if (null != listener) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // A missing "return_code" throws here and falls into the JSONException
                            // branch, which reports failure with a null list.
                            int resultcode = jObject.getInt("return_code");

                            ArrayList<TermModel> termList = new ArrayList<TermModel>();
                            JSONArray jArray = jObject.getJSONArray("terms_info_list");

                            for (int i = 0; i < jArray.length(); i++) {
                                TermModel termModel = StoveGson.gson.fromJson(jArray.get(i).toString(), TermModel.class);
                                // Every parsed term starts unchecked, and only terms whose use_yn
                                // is exactly "Y" are kept.
                                termModel.setAgree(false);
                                if ("Y".equals(termModel.getUse_yn())) {
                                    termList.add(termModel);
                                }
                            }

                            // Sorts ascending by the sort field; Collections.sort is stable, so
                            // terms with equal values keep their server order. Values 3, 1, 2 come
                            // out as 1, 2, 3.
                            Collections.sort(termList, new Comparator<TermModel>() {
                                @Override
                                public int compare(TermModel lhs, TermModel rhs) {
                                    long l = lhs.getSort();
                                    long r = rhs.getSort();
                                    return (l > r) ? 1 : (l < r) ? -1 : 0;
                                }
                            });

                            mTermCount = termList.size();

                            // An absent flag counts as "N". The list is handed over whatever the
                            // return code, but success requires return_code 0.
                            String guest_push_popup_use_yn = jObject.optString("guest_push_popup_use_yn", "N");
                            if ("Y".equals(guest_push_popup_use_yn)) {
                                mUseGuestPushPopup = true;
                                listener.onAgreement(resultcode == 0, true, termList);
                            } else {
                                mUseGuestPushPopup = false;
                                listener.onAgreement(resultcode == 0, false, termList);
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            listener.onAgreement(false, false, null);
                        }

                        // Runs after the listener, so it overrides any visibility the listener
                        // set. The guest push path and an empty list both leave mTermCount at 0,
                        // so the card stays hidden in those cases.
                        mSlParent.setVisibility(mTermCount == 0 ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error a non-cancelable dialog offers only OK, which repeats the
                    // same request with the same listener, so the listener is called only once a
                    // response arrives. When the activity is already gone, no dialog is shown and
                    // the listener is never called.
                    StoveProgress.destroyProgressBar();
                    error.printStackTrace();
                    if (null != getActivity()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(S.getStringId(getContext(), "common_ui_label_pagetitle"));
                        builder.setMessage(S.getStringId(getContext(), "profilesetting_ui_alert_error_networkerror"));
                        builder.setCancelable(false);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestMemberGetTerms(listener);
                            }
                        });
                        builder.show();
                    }
                }
            });

            // Requests go through the queue held by RequestManager for this context, not a queue
            // owned by the fragment.
            RequestQueue queue = RequestManager.getInstance(getContext()).getRequestQueue();
            queue.add(request);
        }
    }

    /**
     * Shows a lone term on a 530 by 212 grid and uses only the first list element, so the caller
     * must pass a list with exactly one term. The checkbox is initialised from the model, so after
     * a rotation the redrawn view keeps the user's choice.
     */
    private void createTermsLandscapeOne(final RelativeLayout bodyLayout, final ArrayList<TermModel> termList) {
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(-1, -1);
        final ScalableLayout slBody = new ScalableLayout(getContext(), 530, 212);
        slBody.setLayoutParams(viewParam);
        bodyLayout.addView(slBody);

        final TermModel termModel = termList.get(0);

        ToggleButton tbCheckbox1 = new ToggleButton(getContext());
        tbCheckbox1.setTextOff("");
        tbCheckbox1.setTextOn("");
        tbCheckbox1.setChecked(termModel.isAgree());

        if (termModel.isAgree()) {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }

        // The model is updated before checkTermsAgree runs, so the button follows the new state at
        // once. Term type 4 with both push flags "Y" shows the combined toast, with only one flag
        // it shows the matching banner; type 6 shows the day banner and type 7 the night banner;
        // other types show nothing.
        tbCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }
                termModel.setAgree(isChecked);

                if (termModel.getTerm_type() == 4L) {
                    if ("Y".equals(termModel.getInclude_push_term_yn()) && "Y".equals(termModel.getInclude_night_push_term_yn())) {
                        termsAllPushAgreeToast(isChecked);
                    } else if ("Y".equals(termModel.getInclude_push_term_yn())) {
                        showTermAgreeAlert(isChecked, false);
                    } else if ("Y".equals(termModel.getInclude_night_push_term_yn())) {
                        showTermAgreeAlert(isChecked, true);
                    }
                } else if (termModel.getTerm_type() == 6L || termModel.getTerm_type() == 7L) {

                    boolean isNightPush = termModel.getTerm_type() == 7L;
                    showTermAgreeAlert(isChecked, isNightPush);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox1, 20, 15, 24, 24);

        RelativeLayout titleBody = new RelativeLayout(getContext());
        slBody.addView(titleBody, 51, 15, 490, 24);

        // The scale keeps its fraction, so 2.75 gives the title 15 * 2.75 = 41.25 px.
        float scale_font = slBody.getScale(getActivity());
        RelativeLayout.LayoutParams termsParam = new RelativeLayout.LayoutParams(-2, -1);
        termsParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView tvTermTitle = new TextView(getContext());
        tvTermTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTermTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTermTitle.setSingleLine(true);
        tvTermTitle.setPaintFlags(tvTermTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        tvTermTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * scale_font);
        tvTermTitle.setTextColor(Color.parseColor("#333333"));
        tvTermTitle.setText(termModel.getTitle());
        titleBody.addView(tvTermTitle, termsParam);

        RelativeLayout.LayoutParams termsSubParam = new RelativeLayout.LayoutParams(-1, -1);
        // The title needs an id so the subtitle's RIGHT_OF rule can refer to it; the subtitle then
        // starts 10 px right of the wrap-content title and takes the remaining width.
        tvTermTitle.setId(android.R.id.title);
        termsSubParam.addRule(RelativeLayout.RIGHT_OF, tvTermTitle.getId());
        termsSubParam.leftMargin = 10;
        TextView tvTermTitleSub = new TextView(getContext());
        tvTermTitleSub.setGravity(Gravity.CENTER_VERTICAL);
        tvTermTitleSub.setEllipsize(TextUtils.TruncateAt.END);
        tvTermTitleSub.setSingleLine(true);
        tvTermTitleSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * scale_font);
        tvTermTitleSub.setTextColor(Color.RED);
        tvTermTitleSub.setText(termModel.getTitle_sub());
        titleBody.addView(tvTermTitleSub, termsSubParam);

        // The WebView gets the padding, JavaScript and no-cache settings from setWebviewSetting
        // before the formatted term URL is loaded.
        WebView termWebview1 = new WebView(getContext());
        setWebviewSetting(termWebview1);
        termWebview1.loadUrl(formatTermUrl(termModel.getTerm_url()));
        slBody.addView(termWebview1, 20, 49, 490, 159);

        // Sets the initial button state from the current flags: a required term not yet agreed
        // leaves it disabled, an optional term enables it.
        checkTermsAgree();
    }


    /**
     * Same layout as the landscape single-term view, on a 320 by 376 grid, with the WebView
     * filling 290 by 329 below the title row.
     */
    private void createTermsPortrateOne(final RelativeLayout bodyLayout, final ArrayList<TermModel> termList) {
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(-1, -1);
        final ScalableLayout slBody = new ScalableLayout(getContext(), 320, 376);
        slBody.setLayoutParams(viewParam);
        bodyLayout.addView(slBody);

        final TermModel termModel = termList.get(0);

        ToggleButton tbCheckbox1 = new ToggleButton(getContext());
        tbCheckbox1.setTextOff("");
        tbCheckbox1.setTextOn("");
        tbCheckbox1.setChecked(termList.get(0).isAgree());

        if (termModel.isAgree()) {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }

        tbCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }

                termModel.setAgree(isChecked);

                if (termModel.getTerm_type() == 4L) {
                    if ("Y".equals(termModel.getInclude_push_term_yn()) && "Y".equals(termModel.getInclude_night_push_term_yn())) {
                        termsAllPushAgreeToast(isChecked);
                    } else if ("Y".equals(termModel.getInclude_push_term_yn())) {
                        showTermAgreeAlert(isChecked, false);
                    } else if ("Y".equals(termModel.getInclude_night_push_term_yn())) {
                        showTermAgreeAlert(isChecked, true);
                    }
                } else if (termModel.getTerm_type() == 6L || termModel.getTerm_type() == 7L) {

                    boolean isNightPush = termModel.getTerm_type() == 7L;
                    showTermAgreeAlert(isChecked, isNightPush);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox1, 15, 12, 24, 24);

        RelativeLayout titleBody = new RelativeLayout(getContext());
        slBody.addView(titleBody, 46, 12, 250, 24);

        float scale_font = slBody.getScale(getActivity());
        RelativeLayout.LayoutParams termsParam = new RelativeLayout.LayoutParams(-2, -1);
        termsParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView tvTermTitle = new TextView(getContext());
        tvTermTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTermTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTermTitle.setSingleLine(true);
        tvTermTitle.setPaintFlags(tvTermTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        tvTermTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * scale_font);
        tvTermTitle.setTextColor(Color.parseColor("#333333"));
        tvTermTitle.setText(termModel.getTitle());
        titleBody.addView(tvTermTitle, termsParam);

        RelativeLayout.LayoutParams termsSubParam = new RelativeLayout.LayoutParams(-1, -1);
        tvTermTitle.setId(android.R.id.title);
        termsSubParam.addRule(RelativeLayout.RIGHT_OF, tvTermTitle.getId());
        termsSubParam.leftMargin = 10;
        TextView tvTermTitleSub = new TextView(getContext());
        tvTermTitleSub.setGravity(Gravity.CENTER_VERTICAL);
        tvTermTitleSub.setEllipsize(TextUtils.TruncateAt.END);
        tvTermTitleSub.setSingleLine(true);
        tvTermTitleSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * scale_font);
        tvTermTitleSub.setTextColor(Color.RED);
        tvTermTitleSub.setText(termModel.getTitle_sub());
        titleBody.addView(tvTermTitleSub, termsSubParam);

        WebView termWebview1 = new WebView(getContext());
        setWebviewSetting(termWebview1);
        termWebview1.loadUrl(formatTermUrl(termModel.getTerm_url()));
        slBody.addView(termWebview1, 15, 46, 290, 329);

        checkTermsAgree();
    }


    /**
     * Enables the button only when every term with require_yn exactly "Y" is agreed. Terms
     * [required agreed, optional unchecked] enable it; [required unchecked] disables it; an empty
     * list enables it because the loop never clears the flag.
     */
    private void checkTermsAgree() {
        boolean isAllAgree = true;
        for (TermModel model : mTermList) {
            if ("Y".equals(model.getRequire_yn()) && !model.isAgree()) {
                isAllAgree = false;
                break;
            }
        }

        if (isAllAgree) {
            btGameStart.setEnabled(true);
        } else {
            btGameStart.setEnabled(false);
        }
    }

    /**
     * The list view is new on each draw, but the adapter is reused and receives the same list, so
     * agreements survive a rotation. The landscape flag is refreshed every time because the
     * adapter is kept across orientations.
     */
    private void createTermsLayoutOther(final RelativeLayout bodyLayout, final ArrayList<TermModel> termList) {

        if (null == mAdapter) {
            mAdapter = new TermsAdapter(getActivity(), getContext());
        }
        mAdapter.setTermList(termList);
        mAdapter.setLandscape(isNowLandscape());
        mAdapter.setOnServiceTermAgreeListener(new TermsAdapter.OnServiceTermAgreeListener() {
            @Override
            public void onPushAgree(boolean isAgree, boolean isShowAnim, boolean isNightPush) {
                if (isShowAnim) {
                    showTermAgreeAlert(isAgree, isNightPush);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTermDetail(TermModel termModel) {
                if (null != termModel) {
                    showTermDetail(termModel);
                }
            }

            @Override
            public void onAllAgreement(boolean isAllAgree) {
                if (isAllAgree) {
                    btGameStart.setEnabled(true);
                } else {
                    btGameStart.setEnabled(false);
                }
            }
        });

        RelativeLayout.LayoutParams listviewParam = new RelativeLayout.LayoutParams(-1, -1);
        ListView listView = new ListView(getContext());
        listView.setLayoutParams(listviewParam);
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(2);
        bodyLayout.addView(listView);
    }

    /**
     * Picks one of four messages from the agree and night-push flags and inserts the current time;
     * for example agree true and night false uses "useragree_alert_push_pushagree_on".
     */
    private void showTermAgreeAlert(boolean isAgree, boolean isNightPush) {
        String nowDatetime = mDateFormat.format(new Date());
        String pushAgreeMessage;
        if (isAgree) {
            if (isNightPush) {
                pushAgreeMessage = S.getString(getContext(), "useragree_alert_push_nightpushagree_on", nowDatetime);
            } else {
                pushAgreeMessage = S.getString(getContext(), "useragree_alert_push_pushagree_on", nowDatetime);
            }
        } else {
            if (isNightPush) {
                pushAgreeMessage = S.getString(getContext(), "useragree_alert_push_nightpushagree_off", nowDatetime);
            } else {
                pushAgreeMessage = S.getString(getContext(), "useragree_alert_push_pushagree_off", nowDatetime);
            }
        }
        showTermAgreeAnimation(pushAgreeMessage);
    }

    /**
     * Replaces the container with a detail page for the term, using the same formatted URL as the
     * inline WebView and this class name as the tag.
     */
    private void showTermDetail(TermModel termModel) {
        if (null != termModel) {
            String termsUrl = termModel.getTerm_url();
            TermsDetailFragment fragment = new TermsDetailFragment();
            fragment.setTitleWithUrl(termModel.getTitle(), formatTermUrl(termsUrl), false);
            replaceFragment(S.getIdsId(getActivity(), "stove_container"), fragment, UserAgreeNewFragment.class.getName());
        }
    }

    /**
     * Each call loads fresh animations, so a new toggle restarts the banner. Slide-down ends by
     * starting slide-up, and slide-up ends by hiding the banner and clearing its animation. When
     * tvTermAgreeAlert is null neither animation runs, so the listeners never fire.
     */
    private void showTermAgreeAnimation(String message) {
        Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), S.getAnimId(getContext(), "slide_down"));
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), S.getAnimId(getContext(), "slide_up"));

        if (null != tvTermAgreeAlert) {
            // Clearing the text first makes append leave only the new message.
            tvTermAgreeAlert.setText("");
            tvTermAgreeAlert.append(message);
            tvTermAgreeAlert.startAnimation(slideDownAnimation);
            tvTermAgreeAlert.setVisibility(View.VISIBLE);
        }
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvTermAgreeAlert.startAnimation(slideUpAnimation);
            }
        });

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvTermAgreeAlert.setVisibility(View.GONE);
                tvTermAgreeAlert.clearAnimation();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebviewSetting(WebView webView) {
        // Padding is in raw pixels, so it does not scale with the design grid.
        int leftPadding = 15;
        int topPadding = 12;
        webView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        webView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                // javascript 사용
        webSettings.setBuiltInZoomControls(false);            // native 줌 컨트롤 미사용.
        webSettings.setUseWideViewPort(true);                // wide viewport 기능 활성화.
        // LOAD_NO_CACHE makes every load fetch the term page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    // 캐시 설정.

        // setWebContentsDebuggingEnabled exists from API 19 on, and it is switched on only when a
        // log flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG)
                WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * Posts the user's choices. With two terms the body reads
     * {"re_agreement_yn":"N","terms_list":[{"term_type":..,"term_seq":..,"agreement_yn":"Y"},{...,"agreement_yn":"N"}]},
     * one entry per term in list order.
     */
    private void requestSetMemberAgreement(final ArrayList<TermModel> termList,
                                           final OnAgreementListener listener) {

        // A single required term is always sent as agreed, whatever its checkbox shows. This changes the
        // caller's list, so mTermList reflects it afterwards.
        if (termList.size() == 1 && "Y".equals(termList.get(0).getRequire_yn())) {
            termList.get(0).setAgree(true);
        }

        String re_agreement_yn = "N";

        JSONObject requestBody = new JSONObject();
        try {
            JSONArray termListJson = new JSONArray();
            requestBody.put("re_agreement_yn", re_agreement_yn);

            if (null != termList) {
                for (int i = 0; i < termList.size(); i++) {
                    TermModel termModel = termList.get(i);

                    JSONObject termJson = new JSONObject();
                    termJson.put("term_type", termModel.getTerm_type());
                    termJson.put("term_seq", termModel.getTerm_seq());

                    if (termModel.isAgree()) {
                        termJson.put("agreement_yn", "Y");
                    } else {
                        termJson.put("agreement_yn", "N");
                    }

                    termListJson.put(termJson);
                }
            }

            requestBody.put("terms_list", termListJson);

            // The progress bar starts only after the body has been built; if building it throws
            // JSONException, no request is sent and the listener is never called.
            StoveProgress.createProgressBar(getActivity(), true);
            JsonObjectRequest request = StoveUtils.newStoveRequest(getContext(), StoveURL.STOVE_SERVER_URL_MEMBER_SET_TERMS, requestBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            StoveProgress.destroyProgressBar();
                            if (null != listener) {
                                // optInt returns 0 when "return_code" is missing, so such a
                                // response counts as success.
                                listener.onAgreement((response.optInt("return_code") == 0), false, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StoveProgress.destroyProgressBar();
                            error.printStackTrace();
                            if (null != listener) {
                                listener.onAgreement(false, false, null);
                            }
                        }
                    });

            RequestQueue queue = RequestManager.getInstance(getContext()).getRequestQueue();
            queue.add(request);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    private void btnClickStartGame(final ArrayList<TermModel> termList) {
        // uiID 20, 1: send the agreement right away
        if (mUIID == 20 || mUIID == 1) {
            // With no shown terms nothing is posted; success is reported at once, through
            // notifyRegisterModel when both module and transfer flags are set, else through
            // notifyLogin, and the screen closes.
            if (mTermCount == 0) {
                if (isModule && isTransfer) {
                    notifyRegisterModel(0, "Success");
                } else {
                    StoveNotifier.notifyLogin(getContext(),
                            mRequestId,
                            0,
                            "Success");
                }
                finish();
            } else {
                // The notification depends on the post result: code 0 with "Success" or -1 with
                // "Fail"; finish() runs after the notification in every case.
                requestSetMemberAgreement(termList, new OnAgreementListener() {
                    @Override
                    public void onAgreement(boolean isSuccess, boolean useGuestPushPopup, ArrayList<TermModel> termList) {
                        if (isModule && isTransfer) {
                            if (isSuccess) {
                                notifyRegisterModel(0, "Success");
                            } else {
                                notifyRegisterModel(-1, "Fail");
                            }
                        } else if (isSuccess) {
                            StoveNotifier.notifyLogin(getContext(),
                                    mRequestId,
                                    0,
                                    "Success");
                        } else {
                            StoveNotifier.notifyLogin(getContext(),
                                    mRequestId,
                                    -1,
                                    "Fail");
                        }
                        finish();
                    }
                });
            }
        }
        // other uiIDs: pass the terms on to joining or registering
        else {
            if (mUIID == 25) {
                // getInt returns 0 when the key is missing, which falls through to requestJoin
                // with no MSDK user info. Types 8 and 12 first fetch the MSDK profile and join
                // from its callback.
                int type = getArguments().getInt("stove_join_type");
                if (type == 8 || type == 12) {
                    StoveMsdkAPI api = new StoveMsdkAPI(getActivity());
                    api.getMyInfo(type, new StoveMsdkAPI.MsdkUserInfoListener() {
                        @Override
                        public void onResponse(MsdkUserInfo msdkUserInfo) {
                            requestJoin(msdkUserInfo);
                        }
                    });
                } else {
                    if (type == 1) {
                        // Each term becomes a Bundle with term_type, term_seq and agreement_yn "Y"
                        // or "N"; the same shape is built in requestJoin, dialogPushAgree and the
                        // 22 path.
                        ArrayList<Bundle> terms = new ArrayList<>();
                        for (int i = 0; i < mTermList.size(); i++) {
                            Bundle term = new Bundle();
                            TermModel termModel = mTermList.get(i);

                            term.putLong("term_type", termModel.getTerm_type());
                            term.putLong("term_seq", termModel.getTerm_seq());
                            term.putString("agreement_yn", termModel.isAgree() ? "Y" : "N");
                            terms.add(term);
                        }

                        Bundle extras = new Bundle();

                        JoinFragment fragment = new JoinFragment();
                        fragment.setArguments(extras);
                        fragment.setTermsList(terms);
                        fragment.setIsMainLaunch(getArguments().getBoolean("is_launch_ui", false));
                        if (!TextUtils.isEmpty(mAge)){
                            fragment.setmAge(mAge);
                        }
                        // "is_launch_ui" selects the plain replace or the variant that pops back
                        // to this fragment's tag.
                        if (getArguments().getBoolean("is_launch_ui", false)) {
                            replaceFragment(S.getIdsId(getActivity(), "stove_container"), fragment);
                        } else {
                            replaceFragmentWithPopBackStack(S.getIdsId(getActivity(), "stove_container"), fragment, UserAgreeNewFragment.class.getName());
                        }
                    } else {
                        requestJoin(null);
                    }
                }
            } else if (mUIID == 22) {
                String requestId = getArguments().getString("stove_request_id");
                // This local isTransfer comes straight from the arguments and shadows the field;
                // it only picks the CONNECT or LOAD load type for RegisterFragment.
                boolean isTransfer = getArguments().getBoolean("stove_transfer", false);
                ArrayList<Bundle> list = new ArrayList<>();
                for (int i = 0; i < mTermList.size(); i++) {
                    TermModel termModel = mTermList.get(i);
                    Bundle bundle = new Bundle();
                    bundle.putLong("term_type", termModel.getTerm_type());
                    bundle.putLong("term_seq", termModel.getTerm_seq());
                    bundle.putString("agreement_yn", termModel.isAgree() ? "Y" : "N");
                    list.add(bundle);
                }

                RegisterFragment fragment = new RegisterFragment();
                fragment.setRequestId(requestId);
                fragment.setTermsList(list);
                fragment.setTransferModuleUseUI(mTransferModuleUseUI);
                if (isTransfer) {
                    fragment.setLoadType(LoadAccountFragment.LoadType.CONNECT);
                } else {
                    fragment.setLoadType(LoadAccountFragment.LoadType.LOAD);
                }
                replaceFragmentWithPopBackStack(S.getIdsId(getActivity(), "stove_container"), fragment, UserAgreeNewFragment.class.getName());
            }
        }
    }
    /**
     * The empty list is stored before the fetch, so a rotation while it is pending takes the
     * redraw branch, finds nothing and hides the card instead of fetching twice. The callback then
     * fills layoutBody, which by then is the newest layout.
     */
    private void requestTerms() {
        if (null == mTermList) {
            mTermList = new ArrayList<>();

            requestMemberGetTerms(new OnAgreementListener() {
                @Override
                public void onAgreement(boolean isSuccess, boolean useGuestPushPopup, ArrayList<TermModel> termList) {
                    if (isSuccess && null != termList) {
                        mTermList = termList;

                        // isOption stays true only when no term has require_yn "Y", ignoring case,
                        // and it becomes the starting state of the button.
                        boolean isOption = true;
                        for (TermModel model : termList) {
                            if ("Y".equalsIgnoreCase(model.getRequire_yn())) {
                                isOption = false;
                                break;
                            }
                        }

                        // On the guest push path no term is shown; the card is hidden and the
                        // dialog answers every term at once.
                        if (useGuestPushPopup) {
                            mTermCount = 0;
                            mSlParent.setVisibility(View.INVISIBLE);
                            dialogPushAgree(mTermList);
                        } else {
                            btGameStart.setEnabled(isOption);
                            btGameStart.setText(S.getStringId(getContext(), "useragree_ui_button_agree"));
                            mSlParent.setVisibility(View.VISIBLE);

                            // With an empty list the start action runs by itself; with mUIID 20 or
                            // 1 that reports success and closes the screen.
                            if (termList.size() == 0) {
                                mTermCount = 0;
                                mSlParent.setVisibility(View.INVISIBLE);
                                btnClickStartGame(mTermList);
                            } else if (termList.size() == 1) {
                                if (isNowLandscape()) {
                                    createTermsLandscapeOne(layoutBody, termList);
                                } else {
                                    createTermsPortrateOne(layoutBody, termList);
                                }
                            } else {
                                createTermsLayoutOther(layoutBody, termList);
                            }
                        }
                    } else {
                        // Any failed fetch reports a login failure and closes the screen, whatever
                        // the module or transfer flags.
                        StoveNotifier.notifyLogin(getContext(),
                                mRequestId,
                                -1,
                                "Fail");
                        finish();
                    }
                }
            });
        } else {

            // A redraw with an empty list only hides the card; unlike the first fetch it does not
            // trigger the start action.
            if (mTermList.size() == 0) {
                mTermCount = 0;
                mSlParent.setVisibility(View.INVISIBLE);
            } else if (mTermList.size() == 1) {
                if (isNowLandscape()) {
                    createTermsLandscapeOne(layoutBody, mTermList);
                } else {
                    createTermsPortrateOne(layoutBody, mTermList);
                }
            } else {
                createTermsLayoutOther(layoutBody, mTermList);
            }
        }
    }

    /**
     * Used when one term covers both push types: both messages are joined with a blank line into
     * one short toast instead of the sliding banner. The formatter is built here from the Activity
     * rather than taken from the field.
     */
    public void termsAllPushAgreeToast(boolean isChecked) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat(getActivity().getString(S.getStringId(getActivity(), "useragree_date_format")));
        String nowDatetime = mDateFormat.format(new Date());
        if (isChecked) {
            String push = S.getString(getActivity(), "useragree_alert_push_pushagree_on", nowDatetime);
            String nigthPush = S.getString(getActivity(), "useragree_alert_push_nightpushagree_on", nowDatetime);
            String msg = push + "\n\n" + nigthPush;
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            String push = S.getString(getActivity(), "useragree_alert_push_pushagree_off", nowDatetime);
            String nigthPush = S.getString(getActivity(), "useragree_alert_push_nightpushagree_off", nowDatetime);
            String msg = push + "\n\n" + nigthPush;
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress bar is left showing; it is not dismissed in this method once the presenter's
     * transfer check starts.
     */
    private void requestTransfer() {
        StoveProgress.createProgressBar(getActivity(), false);
        mPresenter.requestTransferCheck();
    }

    /**
     * Reports success only when account info exists and returnCode is 0. The refresh token and
     * login type are stored, account types 1, 10, 2, 9 and 6 are added to the recent logins, type
     * 0 stores a guest refresh token, and any other type stores neither. Otherwise a developer
     * toast is shown and a failure result is sent.
     */
    private void notifyRegisterModel(int returnCode, String returnMessage) {
        AccountInfo accInfo = Stove.getAccountInfo();
        if (accInfo != null && returnCode == 0) {
            StoveShare.setLoginRefreshToken(getActivity(), accInfo.getRefresh_token());
            StoveShare.setLoginType(getActivity(), accInfo.getAccount_type());
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccountType(accInfo.getAccount_type());
            switch (accInfo.getAccount_type()) {
                case 1:
                case 10:
                case 2:
                case 9:
                case 6:
                    StoveLoginInfoManager.addRecentLoginInfo(getActivity(), accInfo, true);
                    break;
                case 0:
                    StoveShare.setGuestRefreshToken(getActivity(), accInfo.getRefresh_token());
                    break;
            }

            loginInfo.setMemberId(accInfo.getMemberId());
            loginInfo.setMemberNo(accInfo.getMember_no());
            loginInfo.setNickname(accInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accInfo.getGame_access_token());
            loginInfo.setEmail(accInfo.getEmail());
            loginInfo.setEmail_verify_yn(accInfo.getEmail_verify_yn());

            // The model is serialized with Gson and read back as JSON so that "ui_num" can be
            // dropped; the key is removed only when its value is a non-empty string.
            RegisterModel registerModel = new RegisterModel(36, mRequestId, 0, "Success", loginInfo);

            try {
                JSONObject jsonObject = new JSONObject(StoveGson.gson.toJson(registerModel));
                if (!jsonObject.optString("ui_num", "").equalsIgnoreCase("")) {
                    jsonObject.remove("ui_num");
                }

                StoveNotifier.notifyResult(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // If the serialized model cannot be parsed back, a failure result is sent in place
                // of the success notice.
                StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, -1, "Fail"));
            }
        } else {
            StoveToast.showDevToast(getActivity(), "notifyRegisterModel", returnCode, returnMessage);
            StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, -1, "Fail"));
        }
    }

    /**
     * A non-cancelable dialog applies one answer to every term: the positive button marks all "Y",
     * the negative all "N", and the presenter then starts a guest join with those Bundles.
     */
    private void dialogPushAgree(final ArrayList<TermModel> termList) {

        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isAgree = false;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    isAgree = true;
                }

                ArrayList<Bundle> terms = new ArrayList<>();
                for (int i = 0; i < termList.size(); i++) {
                    Bundle termBundle = new Bundle();
                    termBundle.putLong("term_type", termList.get(i).getTerm_type());
                    termBundle.putLong("term_seq", termList.get(i).getTerm_seq());
                    termBundle.putString("agreement_yn", isAgree ? "Y" : "N");
                    terms.add(termBundle);
                }

                mPresenter.setUseUI(true);
                mPresenter.requestGuestJoin(terms);
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(S.getString(getActivity(), "login_autoguest_pushagree", StoveUtils.getAppLabel(getActivity())));
        builder.setPositiveButton(S.getString(getActivity(), "login_autoguest_pushagree_button_yes"), dialogListener);
        builder.setNegativeButton(S.getString(getContext(), "login_autoguest_pushagree_button_no"), dialogListener);
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Collects the join inputs from the arguments and mTermList and hands them to the presenter. A
     * Bundle user info supplies email, account id and age; a UserInfo supplies only email and
     * account id, so age stays empty; mAge is not read here.
     */
    private void requestJoin(final MsdkUserInfo msdkUserInfo) {
        final String requestId = getArguments().getString("stove_request_id");
        final String memberId = getArguments().getString("stove_member_id");
        final String passwd = getArguments().getString("stove_password");
        final int joinType = getArguments().getInt("stove_join_type");
        String emailVerify = getArguments().getString("stove_email_verify", "N");
        ArrayList<Bundle> terms = new ArrayList<>();
        ArrayList<TermModel> termsList = mTermList;
        for (int i = 0; i < termsList.size(); i++) {
            Bundle term = new Bundle();
            TermModel termModel = termsList.get(i);

            term.putLong("term_type", termModel.getTerm_type());
            term.putLong("term_seq", termModel.getTerm_seq());
            term.putString("agreement_yn", termModel.isAgree() ? "Y" : "N");
            terms.add(term);
        }

        String email = "";
        String accountId = "";
        String age = "";

        if (getArguments().containsKey("stove_user_info")) {
            Object objUserInfo = getArguments().get("stove_user_info");
            if (objUserInfo instanceof Bundle) {
                Bundle userInfo = (Bundle) objUserInfo;

                email = userInfo.getString("email");
                accountId = userInfo.getString("account_id");
                age = userInfo.getString("age");
            } else if (objUserInfo instanceof UserInfo) {
                UserInfo userInfo = (UserInfo) objUserInfo;

                email = userInfo.getEmail();
                accountId = userInfo.getAccount_id();
            }
        }

        ArrayList<FbAccountInfo> fbAccountList = getArguments().getParcelableArrayList("stove_fb_account_info");
        mPresenter.requestJoin(memberId, passwd, joinType, age, email, accountId, isTransfer ? 1 : 0, emailVerify, terms, fbAccountList, msdkUserInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveProgress.destroyProgressBar();
                String returnMessage = response.optString("return_message");
                int returnCode = response.optInt("return_code");
                // On code 0 the account info is saved for transfer or login. expires_in must be a
                // numeric string, because an absent value gives "" and Long.parseLong throws
                // NumberFormatException. When checkNotice returns false, the flow continues with
                // requestTransfer or notifyLogin.
                if (returnCode == 0) {
                    AccountInfo accountInfo = null;
                    JSONObject jsonAccInfo = response.optJSONObject("account_info");
                    if (null != jsonAccInfo) {
                        accountInfo = StoveGson.gson.fromJson(jsonAccInfo.toString(), AccountInfo.class);

                        if (isTransfer) {
                            mPresenter.saveTransferInfo(response);
                        } else {
                            mPresenter.saveLoginInfo(accountInfo,
                                    Long.parseLong(response.optString("expires_in")),
                                    response.optString("access_token"),
                                    response.optString("refresh_token"));
                        }
                    }

                    if (!(checkNotice(requestId, response))) {

                        if (isTransfer) {
                            requestTransfer();
                        } else {
                            notifyLogin(getActivity(), requestId, returnCode, returnMessage, accountInfo);
                        }
                    }
                } else if (returnCode == 10124) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.register_alert_error_emailexist);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.register_alert_error_emailexist_button_login, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ArrayList<FbAccountInfo> fbAccountList = getArguments().getParcelableArrayList("stove_fb_account_info");
                            mPresenter.requestLogin(requestId, memberId, passwd, joinType, fbAccountList);
                            dialog.dismiss();
                        }
                    })
                            .setNegativeButton(R.string.register_alert_error_emailexist_button_anotheremail, null);

                    builder.show();
                } else if(returnCode == 15000){
                    // This code is reported as a base result and the activity is closed, unless it
                    // is already finishing.
                    StoveNotifier.notifyBaseModel(new BaseResult(1, requestId, returnCode, returnMessage));
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().finish();
                    }
                } else {
                    // Any other code shows the server's message, and confirming it closes the
                    // activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(returnMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if(getActivity() != null && !getActivity().isFinishing()){
                                getActivity().finish();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
    }
}
