/*
 * Shows a single notice with a title, a message and an optional link, taken from setNoticeInfo or
 * from JSON in the activity intent. onCreateView inflates the layout by name, and layoutInit binds
 * the views and fills them through setNotice. The button calls viewNotice: it clears the login
 * flag, opens the link if there is one, logs out, notifies listeners with a logout or a login
 * result depending on the heartbeat flag, and finishes. On a configuration change the layout is
 * inflated again into the existing root and bound again.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class NoticeFragment extends StoveCoreFragment {

	private final String TAG = "NoticeFragment";

	// Notice info
	private String requestId;
	/**
	 * Read by setNotice and viewNotice; it must be set either by setNoticeInfo or by the intent
	 * before the view is built.
	 */
	private NoticeInfo noticeInfo;

	// UI Components
	private TextView tvNoticeTitle;
	private TextView tvNoticeContent;
	private Button btNotice;


	/**
	 * Only useful before onCreateView; a "stove_message" extra in the intent replaces both values.
	 */
	public void setNoticeInfo(String requestId, NoticeInfo noticeInfo) {
		this.requestId = requestId;
		this.noticeInfo = noticeInfo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout and view ids are resolved by name through S, not through R constants.
		View v = inflater.inflate(S.getLayoutId(getActivity(), "fragment_notice"), container, false);

		// Intent extras replace values set by setNoticeInfo. When "stove_message" is absent,
		// noticeInfo from setNoticeInfo is kept. After a parse error, finish() is called and
		// layoutInit is skipped.
		if (getActivity().getIntent() != null) {
			try {
				requestId = getActivity().getIntent().getStringExtra("stove_requestid");
				String msg = getActivity().getIntent().getStringExtra("stove_message");

				if (msg != null) {
					noticeInfo = StoveGson.gson.fromJson(msg, NoticeInfo.class);
				}
			}
			catch (Exception e) {
				StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
				finish();
				return v;
			}
		}

		layoutInit(v);

		return v;
	}

	private void layoutInit(View v) {
		tvNoticeTitle = (TextView)v.findViewById(S.getIdsId(getActivity(), "tv_notice_title"));
		tvNoticeContent = (TextView)v.findViewById(S.getIdsId(getActivity(), "tv_notice_content"));

		btNotice = (Button)v.findViewById(S.getIdsId(getActivity(), "bt_notice_notice"));
		btNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewNotice();
			}
		});

		setNotice();
	}

	private void setNotice()
	{
		// Each field is applied only when present, so a missing value leaves the layout's default
		// text.
		if(!StoveUtils.isNull(noticeInfo.getNotice_title()))
		{
			tvNoticeTitle.setText(noticeInfo.getNotice_title());
		}
		if(!StoveUtils.isNull(noticeInfo.getNotice_message()))
		{
			tvNoticeContent.setText(noticeInfo.getNotice_message());
		}
		if(!StoveUtils.isNull(noticeInfo.getNotice_url()))
		{
			// When a URL exists, the button shows the official-link label instead of its default
			// text.
			btNotice.setText(S.getString(getActivity(), "common_ui_button_officiallinkon"));
		}
	}

	private void viewNotice()
	{
		// The login flag is cleared before any branch, so it is false even when opening the link
		// fails.
		Stove.setLogin(false);

		// 공지 url 있으면 이동
		if (!StoveUtils.isNull(noticeInfo.getNotice_url())) {
			try {
				Uri uri = Uri.parse(noticeInfo.getNotice_url());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// FLAG_ACTIVITY_NEW_TASK lets the browser start as its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} 
			catch (ActivityNotFoundException e) {
				// A missing handler for the URL only logs and shows a developer toast; logout and
				// finish still follow.
				StoveLogger.e(TAG, e.toString());
				StoveToast.showDevToast(getActivity(), "Notice", -1, "Invalid Url : " + noticeInfo.getNotice_url());
			}
		}

		// SDK 로그아웃
		if(noticeInfo.isHeartbeat()) {
			// Both branches log out the same way; they differ only in what listeners are told.
			Stove.logoutWithHeartBeat(getActivity());
			StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Check Notice"));
		}
		else {
			Stove.logoutWithHeartBeat(getActivity()); // a session saved before the notice ends, so the game can sign in again
			// Without heartbeat, listeners get a login result with code 39004 rather than a logout
			// event.
			StoveNotifier.notifyLogin(new LoginModel(requestId, 39004, "Check Notice"));
		}

		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		populateViewForOrientation(inflater, (ViewGroup)getView());	    
	}

	private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
		// The old views are removed so the new layout does not stack on top of them.
		viewGroup.removeAllViewsInLayout();
		// inflate with a root attaches the layout to that root and returns the root, so layoutInit
		// searches the existing view group.
		View subview = inflater.inflate(S.getLayoutId(getActivity(), "fragment_notice"), viewGroup);

		layoutInit(subview);
	}
}
