/*
 * Builds a login popup entirely in code, picking a landscape or portrait arrangement from the
 * current orientation, and passes the typed email and password to a LoginPresenter. onCreate makes
 * the presenter once. onCreateView reads the request id and optional age from the host activity's
 * intent, then layoutInit reads the isMainLaunch extra, draws one layout, wires a shared
 * single-click listener and prefills any values given through setIdPasswd. Each draw method
 * reassigns the view fields, so listeners must be attached after drawing. A configuration change
 * clears and rebuilds the whole tree, so text typed into the old fields is not carried over, apart
 * from mId and mPassword being reapplied.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

public class LoginFragment extends StoveCoreFragment {
	/**
	 * Log tag, used when logging the request id read in onCreateView.
	 */
	private final String TAG = "LoginFragment";
	private Button btConfirm, btBack;
	private TextView tvJoin, tvFindPw;
	private StoveEditText etId, etPassword;
	private LoginPresenter mPresenter;

	/**
	 * Read from the intent extras on every layoutInit; when true the back button is left out and a
	 * close button is added at the top right.
	 */
	private boolean isMainLaunch = false;
	/**
	 * Taken from the "stove_requestid" intent extra and passed both to the login request and to
	 * the cancel notification.
	 */
	private String requestId;
	private ImageButton mBtClose;

	/**
	 * Set by setIdPasswd and copied into the fields on every layoutInit, so they also survive an
	 * orientation rebuild.
	 */
	private String mId;
	private String mPassword;
	/**
	 * Only assigned when the intent carries "age"; forwarded to the presenter or the agreement
	 * screen only when non-empty.
	 */
	private String mAge;

	/**
	 * Takes effect on the next layoutInit, so it must be called before the view is created to
	 * prefill the first layout.
	 */
	public void setIdPasswd(String id, String password) {
		mId = id;
		mPassword = password;
	}

	public LoginFragment() {
	}

	/*
	 * EditText Changed Callback
	 */
	private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
		@Override
		public void onChecked() {
			// Confirm is enabled only while both fields report checked; the checks themselves
			// belong to StoveEditText.
			if (etId.isChecked() && etPassword.isChecked()) {
				btConfirm.setEnabled(true);
			} else {
				btConfirm.setEnabled(false);
			}
		}
	};

	/**
	 * Sizes the popup box from the screen, keeping the same aspect ratio as the ScalableLayout
	 * inside it. Landscape with 1080 px height: 1080 - 324 = 756 high, 1512 wide (2:1, matching
	 * 1100x550). Portrait with 1080 px width: 1080 - 108 = 972 wide, (int)(972 * 1.3) = 1263 high
	 * (matching 500x650).
	 */
	private void setLayoutSize(RelativeLayout v, boolean isLand) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height;
		int width;
		if (isLand) {
			height = (int) (metrics.heightPixels - (metrics.heightPixels * 0.3));
			width = height * 2;

		} else {
			width = (int) (metrics.widthPixels - (metrics.widthPixels * 0.1));
			height = (int) (width * 1.3);
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		v.setLayoutParams(lp);
	}

	/**
	 * Stove UI Landscape Layout
	 */
	private RelativeLayout drawLandscapeLayout() {
		final RelativeLayout rlBackground = new RelativeLayout(getActivity());
		setLayoutSize(rlBackground, true);
		rlBackground.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));

		// The numbers passed to addView below are in this 1100 by 550 space, which setLayoutSize
		// keeps at the same 2:1 ratio as the box.
		final ScalableLayout slBody = new ScalableLayout(getActivity(), 1100f, 550f);

		// btBack stays null when launched from the main menu, which is why layoutInit null-checks
		// it before attaching the listener.
		if (!isMainLaunch) {
			btBack = new Button(getActivity());
			btBack.setBackgroundResource(R.drawable.btn_back);
			slBody.addView(btBack, 25, 25, 70, 70);
		}

		ImageView ivCheck = new ImageView(getActivity());
		ivCheck.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));
		ivCheck.setVisibility(View.GONE);
		slBody.addView(ivCheck, 140, 150, 280, 70);

		TextView tvTitle = new TextView(getActivity());
		tvTitle.setText(S.getStringId(getActivity(), "login_ui_label_main"));
		tvTitle.setTextColor(S.getColor(getActivity(), "C_ff5000"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setIncludeFontPadding(false);
		slBody.addView(tvTitle, 30, 265, 480, 130);
		slBody.setScale_TextSize(tvTitle, 50f);

		ImageView ivIdIcon = new ImageView(getActivity());
		ivIdIcon.setBackgroundResource(R.drawable.ic_username);
		slBody.addView(ivIdIcon, 585, 90, 36, 36);

		etId = new StoveEditText(getActivity());
		etId.setBackgroundResource(0);
		etId.setHint(S.getStringId(getActivity(), "login_ui_input_email"));
		etId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		etId.setTextColor(Color.BLACK);
		etId.setGravity(Gravity.CENTER_VERTICAL);
		etId.setSingleLine(true);
		etId.setMaxLines(1);
		etId.setIncludeFontPadding(false);
		// Registering editTextCallback here and on the password field is what lets onChecked
		// toggle btConfirm.
		etId.setTypeAndCallback(4, editTextCallback);
		slBody.addView(etId, 637, 70, 410, 80);
		slBody.setScale_TextSize(etId, 32f);

		View vIdBar = new View(getActivity());
		vIdBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
		slBody.addView(vIdBar, 570, 150, 450, 3);

		ImageView ivPwIcon = new ImageView(getActivity());
		ivPwIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_password"));
		slBody.addView(ivPwIcon, 585, 216, 36, 36);

		etPassword = new StoveEditText(getActivity());
		etPassword.setBackgroundResource(0);
		etPassword.setCompoundDrawablePadding(10);
		etPassword.setHint(S.getStringId(getActivity(), "login_ui_input_password"));
		etPassword.setTextColor(Color.BLACK);
		etPassword.setTypeAndCallback(1, editTextCallback);
		slBody.addView(etPassword, 637, 196, 410, 80);
		slBody.setScale_TextSize(etPassword, 32f);

		View vPwBar = new View(getActivity());
		vPwBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
		slBody.addView(vPwBar, 570, 277, 450, 3);

		btConfirm = new Button(getActivity());
		btConfirm.setText(S.getStringId(getActivity(), "login_ui_button_login"));
		btConfirm.setTextColor(Color.WHITE);
		btConfirm.setSingleLine(true);
		btConfirm.setMaxLines(1);
		btConfirm.setBackgroundColor(S.getColor(getActivity(), "C_ff4e0f"));
		// Starts faded and disabled; layoutInit later restores full opacity, while enabling is
		// left to editTextCallback.
		StoveUtils.setAlpha(btConfirm, 0.2f);
		btConfirm.setEnabled(false);
		slBody.addView(btConfirm, 570, 320, 450, 100);
		slBody.setScale_TextSize(btConfirm, 37f);

		tvJoin = new TextView(getActivity());
		tvJoin.setText(S.getStringId(getActivity(), "login_ui_button_join"));
		tvJoin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvJoin.setTextColor(S.getColor(getActivity(), "C_666666"));
		tvJoin.setIncludeFontPadding(false);
		slBody.addView(tvJoin, 550, 445, 210.5f, 70);
		slBody.setScale_TextSize(tvJoin, 32f);

		View vBar = new View(getActivity());
		vBar.setBackgroundResource(S.getDrawableId(getActivity(), "btn_dot"));
		slBody.addView(vBar, 770.5f, 475.5f, 9f, 9f);

		tvFindPw = new TextView(getActivity());
		tvFindPw.setText(S.getStringId(getActivity(), "findpassword_ui_label_title"));
		tvFindPw.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvFindPw.setTextColor(S.getColor(getActivity(), "C_666666"));
		tvFindPw.setIncludeFontPadding(false);
		slBody.addView(tvFindPw, 789.5f, 445, 210.5f, 70);
		slBody.setScale_TextSize(tvFindPw, 32f);

		rlBackground.addView(slBody);

		return rlBackground;
	}

	/**
	 * Stove UI Portrait Layout
	 */
	private RelativeLayout drawPortraitLayout() {
		final RelativeLayout rlBackground = new RelativeLayout(getActivity());
		setLayoutSize(rlBackground, false);
		rlBackground.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));

		// Portrait design space of 500 by 650, the 1.3 ratio used by setLayoutSize for portrait.
		final ScalableLayout slBody = new ScalableLayout(getActivity(), 500f, 650f);

		if (!isMainLaunch) {
			btBack = new Button(getActivity());
			btBack.setBackgroundResource(R.drawable.btn_back);
			slBody.addView(btBack, 25, 25, 50, 50);
		}

		ImageView ivCheck = new ImageView(getActivity());
		ivCheck.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));
		ivCheck.setVisibility(View.GONE);
		slBody.addView(ivCheck, 140, 55, 220, 55);

		TextView tvTitle = new TextView(getActivity());
		tvTitle.setText(S.getStringId(getActivity(), "login_ui_label_main"));
		tvTitle.setTextColor(S.getColor(getActivity(), "C_ff5000"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setIncludeFontPadding(false);
		slBody.addView(tvTitle, 0, 140, 500, 100);
		slBody.setScale_TextSize(tvTitle, 39f);

		ImageView ivIdIcon = new ImageView(getActivity());
		ivIdIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_username"));
		slBody.addView(ivIdIcon, 60, 277, 36, 36);

		etId = new StoveEditText(getActivity());
		etId.setBackgroundResource(0);
		etId.setCompoundDrawablePadding(10);
		etId.setHint(S.getStringId(getActivity(), "login_ui_input_email"));
		etId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Email variation, so the keyboard offers email-friendly keys for the id field.
		etId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		etId.setTextColor(Color.BLACK);
		etId.setPadding(30, 0, 0, 0);
		etId.setTypeAndCallback(4, editTextCallback);
		slBody.addView(etId, 100, 255, 325, 75);
		slBody.setScale_TextSize(etId, 25f);

		View vIdBar = new View(getActivity());
		vIdBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
		slBody.addView(vIdBar, 60, 330, 375, 2);

		ImageView ivPwIcon = new ImageView(getActivity());
		ivPwIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_password"));
		slBody.addView(ivPwIcon, 60, 370, 36, 36);

		etPassword = new StoveEditText(getActivity());
		etPassword.setBackgroundResource(0);
		etPassword.setCompoundDrawablePadding(10);
		etPassword.setHint(S.getStringId(getActivity(), "login_ui_input_password"));
		etPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		etPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Masks the typed password; the input type above only turns off suggestions.
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		etPassword.setTextColor(Color.BLACK);
		etPassword.setPadding(30, 0, 0, 0);
		etPassword.setTypeAndCallback(1, editTextCallback);
		// Private IME option asking a supporting keyboard to start in English mode.
		etPassword.setPrivateImeOptions("defaultInputmode=english;");
		slBody.addView(etPassword, 100, 348, 325, 75);
		slBody.setScale_TextSize(etPassword, 25f);

		View vPwBar = new View(getActivity());
		vPwBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
		slBody.addView(vPwBar, 60, 420, 375, 2);

		btConfirm = new Button(getActivity());
		btConfirm.setText(S.getStringId(getActivity(), "login_ui_button_login"));
		btConfirm.setTextColor(Color.WHITE);
		btConfirm.setBackgroundColor(S.getColor(getActivity(), "C_ff4e0f"));
		StoveUtils.setAlpha(btConfirm, 0.2f);
		btConfirm.setEnabled(false);
		slBody.addView(btConfirm, 60, 460, 375, 80);
		slBody.setScale_TextSize(btConfirm, 29f);

		tvJoin = new TextView(getActivity());
		tvJoin.setText(S.getStringId(getActivity(), "login_ui_button_join"));
		tvJoin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvJoin.setTextColor(S.getColor(getActivity(), "C_666666"));
		tvJoin.setIncludeFontPadding(false);
		slBody.addView(tvJoin, 0, 560, 215.5f, 70);
		slBody.setScale_TextSize(tvJoin, 25f);

		View vBar = new View(getActivity());
		vBar.setBackgroundResource(S.getDrawableId(getActivity(), "btn_dot"));
		slBody.addView(vBar, 225.5f, 590, 9f, 9f);

		tvFindPw = new TextView(getActivity());
		tvFindPw.setText(S.getStringId(getActivity(), "findpassword_ui_label_title"));
		tvFindPw.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvFindPw.setTextColor(S.getColor(getActivity(), "C_666666"));
		tvFindPw.setIncludeFontPadding(false);
		slBody.addView(tvFindPw, 244.5f, 560, 235.5f, 70);
		slBody.setScale_TextSize(tvFindPw, 25f);

		rlBackground.addView(slBody);

		return rlBackground;
	}

	/**
	 * Draws the layout for the current orientation into v and wires it up; called from
	 * onCreateView and again after each configuration change.
	 */
	private void layoutInit(FrameLayout v) {
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			isMainLaunch = bundle.getBoolean("isMainLaunch", false);
		}

		// Making the root clickable lets taps outside the popup's fields reach this listener and
		// hide the keyboard.
		v.setClickable(true);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StoveUtils.hideKeyboard(getActivity(), view);
			}
		});

		// isNowLandscape comes from StoveCoreFragment; only one of the two layouts is ever
		// attached.
		if (isNowLandscape()) {
			v.addView(drawLandscapeLayout());
		} else {
			v.addView(drawPortraitLayout());
		}

		// Listeners are attached after drawing because the draw methods replace these fields with
		// new view instances each time.
		tvJoin.setOnClickListener(clickListener);
		btConfirm.setOnClickListener(clickListener);
		if (btBack != null)
			btBack.setOnClickListener(clickListener);
		tvFindPw.setOnClickListener(clickListener);

		// Prefill comes from setIdPasswd, not from the previous layout's fields, so only those
		// stored values survive a rebuild.
		if (!StoveUtils.isNull(mId)) {
			etId.setText(mId);
		}

		if (!StoveUtils.isNull(mPassword)) {
			etPassword.setText(mPassword);
		}

		/*
		 * 메인 로그인 메뉴에서 호출된 경우
		 */
		if (isMainLaunch) {
			// Close button sits in the top-right of the full-screen frame, outside the centred
			// popup box, offset by the close-margin dimension.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_close_margin);

			mBtClose = new ImageButton(getActivity());
			mBtClose.setImageResource(R.drawable.btn_close);
			mBtClose.setLayoutParams(lp);
			mBtClose.setBackgroundColor(0);
			mBtClose.setOnClickListener(clickListener);
			v.addView(mBtClose, lp);
		}

		// Removes the 0.2 fade set when drawing; whether the button is clickable still depends on
		// editTextCallback.
		StoveUtils.setAlpha(btConfirm, 1f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter lives for the fragment's lifetime, so orientation rebuilds reuse it.
		mPresenter = new LoginPresenter(getActivity());
		mPresenter.setUseUI(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// requestId is read whenever an intent exists and may still be null if the extra is
		// absent.
		if (getActivity().getIntent() != null) {
			requestId = getActivity().getIntent().getStringExtra("stove_requestid");
			StoveLogger.i(TAG, requestId);

			// Only overwrites mAge when the extra is present.
			if (getActivity().getIntent().getStringExtra("age") != null) {
				mAge = getActivity().getIntent().getStringExtra("age");
			}
		}
		FrameLayout fl = new FrameLayout(getActivity());
		layoutInit(fl);

		return fl;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// getView is the FrameLayout returned from onCreateView, so the cast holds; the content is
		// rebuilt for the new orientation.
		populateViewForOrientation((FrameLayout) getView());
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard from the id field and tears down any progress bar before the fragment
		// goes away.
		StoveUtils.hideKeyboard(getActivity(), etId);
		StoveProgress.destroyProgressBar();
		super.onDestroy();
	}

	/**
	 * OnCLick Listener
	 */
	private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if (v == btConfirm) {
				// Age is pushed to the presenter just before the request, and only when one was
				// supplied.
				if (!TextUtils.isEmpty(mAge)) {
					mPresenter.setmAge(mAge);
				}

				// Field text is sent as typed, without trimming, together with the request id from
				// the intent.
				mPresenter.requestLogin(requestId, etId.getText().toString(), etPassword.getText().toString(), 1);

			} else if (v == tvJoin) {
				Bundle bundle = new Bundle();
				// Arguments read by UserAgreeNewFragment to set up the join flow.
				bundle.putInt("uiID", 25);
				bundle.putInt("stove_term_type", 1);
				bundle.putInt("stove_join_type", 1);

				UserAgreeNewFragment agree = new UserAgreeNewFragment();
				agree.setArguments(bundle);
				if (!TextUtils.isEmpty(mAge)) {
					agree.setAge(mAge);
				}
				// Swaps in the agreement screen in the "stove_container" view, passing this
				// class's name to replaceFragment.
				replaceFragment(S.getIdsId(getActivity(), "stove_container"), agree, LoginFragment.class.getName());

			} else if (v == btBack) {
				// Back is delegated to the activity, so it follows whatever back handling the host
				// has.
				getActivity().onBackPressed();

			} else if (v == tvFindPw) {
				replaceFragment(S.getIdsId(getActivity(), "stove_container"), new FindPasswordFragment(), LoginFragment.class.getName());
			} else if (v == mBtClose) {
				// Closing reports a cancelled login for this request id with code 39003 before
				// finishing the activity.
				StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
				getActivity().finish();
			}
		}
	};

	/**
	 * removeAllViewsInLayout clears the children without requesting a layout pass; layoutInit then
	 * adds the new tree, which lays it out.
	 */
	private void populateViewForOrientation(final FrameLayout viewGroup) {
		viewGroup.removeAllViewsInLayout();
		layoutInit(viewGroup);
	}

}
