package com.fenvozo.stovesdkcore.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.PopupNoticeAppFragment;
import com.fenvozo.stovesdk.storage.StorageManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListManualInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request reports its outcome through StoveNotifier as a result that carries the api id and
 * the caller's request id. Precondition failures report at once; network calls report from their
 * callbacks.
 */
public class StoveCore {
	// Removes the overlay container once the popup notice back stack is empty
	private FragmentManager.OnBackStackChangedListener mBackStackListener = null;

	/**
	 * Requests the terms list for the given terms flag.
	 *
	 * @param context context
	 * @param param   must hold "terms_flag"
	 */
	private void requestGetTerms(final Context context, final String requestId, final JSONObject param) {
		if (!Stove.isInitialize()) {
			StoveNotifier.notifyBaseModel(new BaseResult(1101, requestId, 39005, "No Initialized"));
			return;
		}

		if (!param.has("terms_flag")) {
			StoveNotifier.notifyBaseModel(new BaseResult(1101, requestId, 39002, "Invalid Param"));
			return;
		}

		int flag;
		try {
			// getInt throws when terms_flag is not numeric, and that is reported as Invalid Param.
			flag = param.getInt("terms_flag");
		} catch (JSONException e) {
			e.printStackTrace();
			BaseResult baseResult = new BaseResult(1101, requestId, 39002, "Invalid Param");
			StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
			return;
		}

		// URL: base/flag/gameVersion/language?market_game_id=...&term_type=0
		String requestGetTermsUrl = String.format(Locale.ENGLISH, "%s/%d/%s/%s?market_game_id=%s&term_type=%d", StoveURL.STOVE_SERVER_URL_MEMBER_GET_TERMS, flag, StoveUtils.getAppVersion(context), Locale.getDefault().getLanguage(), OnlineSetting.getInstance().getMarketGameId(), 0);

		StringRequest req = StoveUtils.newStoveRequest(context,
				requestGetTermsUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(result);
							if (resultJson.getInt("return_code") == 0) {
								JSONObject jsO = new JSONObject();
								jsO.put("return_code", 0);
								jsO.put("return_message", "Success");
								jsO.put("request_id", requestId);
								jsO.put("api_id", 1101);
								jsO.put("company_name", resultJson.optString("company_name", ""));
								// A missing terms_info_list yields null, and org.json's put with
								// null leaves the key out.
								jsO.put("terms_info_list", resultJson.optJSONArray("terms_info_list"));
								StoveNotifier.notifyResult(jsO.toString());
							} else {
								BaseResult baseResult = new BaseResult(1101, requestId, resultJson.getInt("return_code"),  resultJson.getString("return_message"));
								StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
							}
						} catch (JSONException je) {
							je.printStackTrace();
							BaseResult baseResult = new BaseResult(1101, requestId, -1, "Fail");
							StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						BaseResult baseResult = new BaseResult(1101, requestId, 39001, "Network Error");
						StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
					}
				});

		Volley.newRequestQueue(context).add(req);
	}

	/**
	 * Sends a single default terms agreement for the logged-in member.
	 *
	 * @param context context
	 */
	private void requestSetTerms(final Context context, final String requestId, final JSONObject param) {
		if (!Stove.isInitialize()) {
			StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39005, "No Initialized"));
			return;
		}

		long memberNo = Stove.getMemberNo();
		// A negative member number means no member is logged in.
		if (memberNo < 0) {
			StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39006, "No Logged in"));
			return;
		}

		JSONObject p = new JSONObject();
		// The body holds one agreement entry whose values are sent as strings: term_type "-1",
		// term_seq "0", agreement_yn "Y". re_agreement_yn is "N".
		try {
			p.put("re_agreement_yn", "N");
			JSONObject t = new JSONObject();
			t.put("term_type", "-1");
			t.put("term_seq", "0");
			t.put("agreement_yn", "Y");
			JSONArray a = new JSONArray();
			a.put(t);
			p.put("terms_list", a);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest req = StoveUtils.newStoveRequest(context,
				StoveURL.STOVE_SERVER_URL_MEMBER_SET_TERMS,
				p,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultJson) {
						try {
							BaseResult b = new BaseResult(1102, requestId, resultJson.getInt("return_code"), resultJson.getString("return_message"));
							StoveNotifier.notifyBaseModel(b);
						} catch (JSONException e) {
							e.printStackTrace();
							StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39006, "No Logged in"));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39001, "Network Error"));
					}
				}
		);

		Volley.newRequestQueue(context).add(req);
	}

	/**
	 * Reports the stored web message.
	 *
	 * @param context context
	 */
	private void getWebMessage(final Context context, final String requestId) {
		StorageManager storageManager = new StorageManager(context);
		String message = storageManager.getWebMessage(context);

		BaseResult baseResult = new BaseResult(301, requestId, 0, "Success");
		String notifyString = StoveGson.gson.toJson(baseResult);

		// The stored message must parse as a JSON array. If it does not, the plain success result
		// is sent without a "message" field.
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject obj = new JSONObject(notifyString);
				JSONArray array = new JSONArray(message);
				if (array != null) {
					obj.put("message", array);
				}
				notifyString = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		StoveNotifier.notifyResult(notifyString);
	}

	/**
	 * Save message (key/value)
	 *
	 * @param context       context
	 * @param requestId     request id
	 * @param packageParams storage key / value information
	 */
	private void saveMessage(final Context context, final String requestId, final String packageParams) {
		StorageManager storageManager = new StorageManager(context);
		String key = StorageManager.parsingKey(packageParams);
		String value = StorageManager.parsingValue(packageParams);
		// Success is reported whatever the parsed key and value turn out to be.
		storageManager.put(key, value);

		BaseResult baseResult = new BaseResult(302, requestId, 0, "Success");
		String notifyString = StoveGson.gson.toJson(baseResult);
		StoveNotifier.notifyResult(notifyString);
	}

	/**
	 * Load a message (key)
	 *
	 * @param context    context
	 * @param requestId  request id
	 * @param packageKey storage key information
	 */
	private void loadMessage(final Context context, final String requestId, final String packageKey) {
		String key = StorageManager.parsingKey(packageKey);
		String notifyString;
		// Only an empty key is rejected. An absent or empty stored value still reports success,
		// just without a "value" field.
		if (TextUtils.isEmpty(key)) {
			BaseResult successResult = new BaseResult(303, requestId, 39002, "Invalid Param");
			notifyString = StoveGson.gson.toJson(successResult);
		} else {
			StorageManager storageManager = new StorageManager(context);
			String value = storageManager.get(key);

			BaseResult baseResult = new BaseResult(303, requestId, 0, "Success");
			notifyString = StoveGson.gson.toJson(baseResult);
			if (!TextUtils.isEmpty(value)) {
				try {
					JSONObject obj = new JSONObject(notifyString);
					obj.put("value", value);
					notifyString = obj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		StoveNotifier.notifyResult(notifyString);
	}

	@SuppressLint("StaticFieldLeak")
	private class PopupNoticeManualLoader extends AsyncTask<String, Void, PopupNoticeListManualInfo> {
		private Context context;
		private String requestId;
		private JSONObject params;

		public PopupNoticeManualLoader(final Context context, final String requestId, final JSONObject params) {
			this.context = context;
			this.requestId = requestId;
			this.params = params;
		}

		@Override
		protected PopupNoticeListManualInfo doInBackground(String... url) {
			StoveUrlRequest request = new StoveUrlRequest();
			StoveHttpResponse httpResult;
			// Starts as an empty instance, so an I/O or parse failure still hands onPostExecute an
			// object. The return inside finally also discards any other exception thrown in the
			// try.
			PopupNoticeListManualInfo n = new PopupNoticeListManualInfo();
			try {
				Locale locale = Locale.getDefault();
				httpResult = request.sendGet(context, url[0], locale.getLanguage(), locale.getCountry());
				n = StoveGson.gson.fromJson(httpResult.getReturnMessage(), PopupNoticeListManualInfo.class);
			} catch (IllegalStateException e) {
				StoveLogger.e("StoveCore", e.toString());
			} catch (IOException e) {
				StoveLogger.e("StoveCore", e.toString());
			} finally {
				return n;
			}
		}

		@Override
		protected void onPostExecute(PopupNoticeListManualInfo result) {
			// A return_code of 0 opens the notice page at return_url. With launch_type
			// "launch_overlay_type" it opens in the overlay, and otherwise through the LAUNCHUI
			// action.
			if (result != null && result.getReturn_code() == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("stove_requestid", requestId);
				bundle.putString("noticeUrl", result.getReturn_url());
				bundle.putString("isManual", "true");
				if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
					if (context instanceof Activity) {
						final Activity activity = (Activity) context;
						View v = activity.findViewById(R.id.stove_content);
						// The overlay container is created only once per activity and is reused by
						// later popups. It is clickable so touches do not reach the views beneath
						// it, and it fills the decor root.
						if (v == null) {
							v = new FrameLayout(context);
							v.setId(R.id.stove_content);
							v.setClickable(true);
							v.setBackgroundResource(android.R.color.transparent);
							ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
							rootView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
						}
						FragmentManager fm = activity.getFragmentManager();
						PopupNoticeAppFragment newFragment = new PopupNoticeAppFragment();
						newFragment.setArguments(bundle);
						// Each popup becomes a back-stack entry, and the listener below waits for
						// the count to reach zero. State loss is allowed because this runs
						// asynchronously and may land after the activity has saved its state.
						fm.beginTransaction().replace(R.id.stove_content, newFragment, newFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
						// The field is shared by both loaders, so at most one listener is
						// registered. If one is already present, closing reports whichever loader
						// created it. The listener unregisters itself and clears the field, so the
						// next launch registers a new one.
						if (mBackStackListener == null) {
							mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
								@Override
								public void onBackStackChanged() {
									FragmentManager fm = activity.getFragmentManager();
									// Only when the last popup is popped is the container removed
									// and closing reported with type 9.
									if (fm.getBackStackEntryCount() < 1) {
										ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
										rootView.removeView(activity.findViewById(R.id.stove_content));
										StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 9");
										StoveNotifier.notifyLaunchUI(new LaunchUIModel(PopupNoticeManualLoader.this.requestId, 0, "Closed UI - 9", 9));
										fm.removeOnBackStackChangedListener(this);
										mBackStackListener = null;
									}
								}
							};
							fm.addOnBackStackChangedListener(mBackStackListener);
						}
					} else {
						// Overlay mode needs an Activity. Any other context reports -1 and shows
						// nothing.
						StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
						StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 9));
					}
				} else {
					displayStoveUI(context, "com.fenvozo.action.LAUNCHUI", bundle);
				}
			} else if (result != null && result.getReturn_code() == -1) {
				StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 9));
			} else {
				StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error.");
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error.", 9));
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private class PopupNoticeLoader extends AsyncTask<String, Void, PopupNoticeListInfo> {
		private Context context;
		private String requestId;
		private JSONObject params;

		public PopupNoticeLoader(final Context context, final String requestId, final JSONObject params) {
			this.requestId = requestId;
			this.context = context;
			this.params = params;
		}

		@Override
		protected PopupNoticeListInfo doInBackground(String... url) {
			StoveUrlRequest request = new StoveUrlRequest();
			StoveHttpResponse httpResult;
			PopupNoticeListInfo n;
			try {
				Locale locale = Locale.getDefault();
				httpResult = request.sendGet(context, url[0], locale.getLanguage(), locale.getCountry());
				n = StoveGson.gson.fromJson(httpResult.getReturnMessage(), PopupNoticeListInfo.class);

				// Drop notices that should not be shown again
				if (n != null && n.getReturn_code() == 0 && n.getNotice_list().size() > 0) {
					for (int i = 0; i < n.getNotice_list().size(); i++) {
						if (!StoveShare.checkPopupNoticeList(context, n.getNotice_list().get(i).getNotice_seq())) {
							n.getNotice_list().remove(i);
							--i;
						}
					}
				}
			} catch (IllegalStateException e) {
				StoveLogger.e("StoveCore", e.toString());
				n = null;
			} catch (IOException e) {
				StoveLogger.e("StoveCore", e.toString());
				n = null;
			} catch (Exception e) {
				StoveLogger.e("StoveCore", e.toString());
				n = null;
			}
			return n;
		}

		@Override
		protected void onPostExecute(PopupNoticeListInfo result) {

			if (result != null && result.getReturn_code() == 0) {
				if (result.getNotice_list() != null && result.getNotice_list().size() > 0) {
					// Order notices by their notice_ord value
					int[] noticeOrder = new int[result.getNotice_list().size()];
					for (int i = 0; i < result.getNotice_list().size(); ++i) {
						noticeOrder[i] = result.getNotice_list().get(i).getNotice_ord();
					}
					Arrays.sort(noticeOrder);

					ArrayList<NoticeListInfo> listInfo = new ArrayList<>();
					for (int i = 0; i < noticeOrder.length; ++i) {
						for (int j = 0; j < result.getNotice_list().size(); ++j) {
							if (noticeOrder[i] == result.getNotice_list().get(j).getNotice_ord()) {
								listInfo.add(i, result.getNotice_list().get(j));
								break;
							}
						}
					}

					Bundle bundle = new Bundle();
					bundle.putString("stove_requestid", requestId);
					bundle.putParcelableArrayList("notice_list", listInfo);
					bundle.putString("isManual", "false");
					if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
						if (context instanceof Activity) {
							final Activity activity = (Activity) context;
							View v = activity.findViewById(R.id.stove_content);
							if (v == null) {
								v = new FrameLayout(context);
								v.setId(R.id.stove_content);
								v.setClickable(true);
								v.setBackgroundResource(android.R.color.transparent);
								ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
								rootView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
							}
							FragmentManager fm = activity.getFragmentManager();
							PopupNoticeAppFragment newFragment = new PopupNoticeAppFragment();
							newFragment.setArguments(bundle);
							fm.beginTransaction().replace(R.id.stove_content, newFragment, newFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
							if (mBackStackListener == null) {
								mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
									@Override
									public void onBackStackChanged() {
										FragmentManager fm = activity.getFragmentManager();
										// Only when the last popup is popped is the container
										// removed and closing reported with type 8.
										if (fm.getBackStackEntryCount() < 1) {
											ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
											rootView.removeView(activity.findViewById(R.id.stove_content));
											StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 8");
											StoveNotifier.notifyLaunchUI(new LaunchUIModel(PopupNoticeLoader.this.requestId, 0, "Closed UI - 8", 8));
											fm.removeOnBackStackChangedListener(this);
											mBackStackListener = null;
										}
									}
								};
								fm.addOnBackStackChangedListener(mBackStackListener);
							}
						} else {
							StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
							StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 8));
						}
					} else {
						displayStoveUI(context, "com.fenvozo.action.LAUNCHUI", bundle);
					}
				} else {
					StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
					StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
				}
			} else if (result != null && result.getReturn_code() == -1) {
				StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
			} else {
				String errMsg = "Fail";
				if (result != null) {
					errMsg = result.getReturn_message();
					if (TextUtils.isEmpty(errMsg)) {
						errMsg = "Fail";
					}
				}
				StoveToast.showDevToast(context, "LaunchUI", result != null ? result.getReturn_code() : -1, errMsg);
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, result != null ? result.getReturn_code() : -1, errMsg, 8));
			}
		}
	}
}
