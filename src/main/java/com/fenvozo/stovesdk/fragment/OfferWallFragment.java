/*
 * Shows a web page from a fixed server URL in the inherited WebView, with a close button that
 * finishes the hosting activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;

public class OfferWallFragment extends BaseWebFragment {
	private static final String TAG = "OfferWallFragment";

	// UI Components
	private Button mBtnClose;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_offerwall, container, false);

		layoutInit(v);

		return v;
	}

	private void layoutInit(View v) {
		// mWvContent is the inherited WebView field, and it is assigned here before loadUrl runs.
		mWvContent = (WebView) v.findViewById(R.id.webview);
		mBtnClose = (Button) v.findViewById(R.id.btnClose);

		loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_OFFERWALL);

		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
	}


	@Override
	public void invalidateNavigation(boolean isHome, boolean isBack, boolean isForward) {
		if (mWvContent != null) {
		}
	}
}
