/*
 * Base fragment for the SDK's login screens. It gives subclasses helpers to swap fragments, run
 * the auto-login, logout, unregister and find-password requests, report login results, and size a
 * square home layout. The host activity must implement onFragmentEventListener, because onAttach
 * casts it. Results that need another screen go back through listener.onReceive with the caller's
 * request id and an action string. Final outcomes go to StoveNotifier and then close the activity.
 * onCreate builds the LoginPresenter that requestUpdateCancel needs, and onDestroy releases it.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.FindPasswordLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.LogoutLoader;
import com.fenvozo.stovesdkcore.loader.UnregisterLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.ChangeUserModel;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.LogoutResult;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.UnregisterResult;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;

import org.json.JSONObject;

public class StoveCoreFragment extends Fragment {

    private final String TAG = "StoveCoreFragment";

    //Interface
    public interface onFragmentEventListener{
        /**
         * requestId is passed through unchanged from the caller, nextFragment is a
         * "com.fenvozo.action.*" string, and obj is either null or the notice, ban or update JSON
         * object from the server reply.
         */
        void onReceive( String requestId, String nextFragment, Object obj );
    }
    /**
     * Assigned in onAttach and never cleared, so every request callback relies on the fragment
     * having been attached to a host that implements the interface.
     */
    protected onFragmentEventListener listener;

    /**
     * Built in onCreate and destroyed in onDestroy, so requestUpdateCancel must only run between
     * those two calls.
     */
    private LoginPresenter mPresenter;

    public StoveCoreFragment() {

    }

    /**
     * This overload casts getActivity() rather than the context, and both overloads assign the
     * same listener, so it does not matter which one the framework invokes.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (onFragmentEventListener)getActivity(); //context
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (onFragmentEventListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new LoginPresenter(getActivity());
        mPresenter.setUseUI(true);
    }


    /**
     * The transaction is recorded under name, so Back restores the fragment that was in resourceId
     * before.
     */
    protected void replaceFragment( @IdRes int resourceId, @NonNull Fragment fragment, @Nullable String name ){
        getFragmentManager().beginTransaction().replace(resourceId, fragment).addToBackStack(name).commit();
    }

    /**
     * The current back-stack entry is popped first, so Back skips the screen being replaced.
     * popBackStack is queued, which puts it ahead of the commit that follows.
     */
    protected void replaceFragmentWithPopBackStack( @IdRes int resourceId, @NonNull Fragment fragment, @Nullable String name) {
        getFragmentManager().popBackStack(); //if Current Fragment has BackStack, Remove
        getFragmentManager().beginTransaction().replace(resourceId, fragment).addToBackStack(name).commit();
    }

    /**
     * This variant has no addToBackStack, so Back cannot return to the fragment it replaces.
     */
    protected void replaceFragment( @IdRes int resourceId, @NonNull Fragment fragment) {
        getFragmentManager().beginTransaction().replace(resourceId, fragment).commit();
    }

    /**
     * add leaves the existing fragment in the container underneath the new one instead of removing
     * it.
     */
    protected void addFragment(@IdRes int resourceId, @NonNull Fragment fragment, @Nullable String name ) {
        getFragmentManager().beginTransaction().add(resourceId, fragment).addToBackStack(name).commit();
    }

    protected void replaceFragment( @NonNull Fragment fragment ){
        // The container id is looked up by resource name at runtime, and the fragment's simple
        // class name becomes the back-stack entry name.
        int idResource = S.getIdsId(getActivity(), "stove_container");
        getFragmentManager().beginTransaction().replace(idResource, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * request Agreement, UpdateInfo, Notice YN(notice, update)
     * @param requestId
     */
    protected void requestUpdateCancel( final Context context, final String requestId ){
        // The login flag is cleared before anything else, so even the uninitialized early return
        // leaves the SDK marked as logged out.
        Stove.setLogin(false);

        // Without initialization, no request is sent and the login callback receives code 39005
        // instead.
        if(!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Login", 39005, "No Initialized");

            StoveNotifier.notifyLogin(new LoginModel(requestId,
                    39005,
                    "No Initialized"));
            return;
        }

        // The reply's return_code picks the branch: 0 is success, 11239 opens the sleep-account
        // dialog, 10172 opens the withdrawal dialog, 10122 sends a ban, and anything else shows an
        // alert.
        mPresenter.requestAutologin(false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {

                // The progress bar is removed on every reply, before any branch runs.
                StoveProgress.destroyProgressBar();

                int return_code = data.optInt("return_code");
                String return_message = data.optString("return_message");

                AccountInfo accInfo = null;

                // account_info is optional. When it is absent, accInfo stays null and the code-0
                // branch treats the reply as carrying update info only.
                JSONObject jsonAccInfo = data.optJSONObject("account_info");

                if (jsonAccInfo != null){
                    accInfo = StoveGson.gson.fromJson(jsonAccInfo.toString(), AccountInfo.class);
                }

                if (return_code == 0) {

                    if(accInfo == null){//updateInfo만 있는경우

                        // With no account, the host is sent to the START action with no payload.
                        listener.onReceive(requestId, "com.fenvozo.action.START", null);
                    }else{
                        // The session is saved before the notice checks, so a notice or update
                        // screen that opens next still has the tokens. expires_in must hold a
                        // decimal number, or Long.parseLong throws NumberFormatException.
                        mPresenter.saveLoginInfo(
                                accInfo,
                                Long.parseLong(data.optString("expires_in")),
                                data.optString("access_token"),
                                data.optString("refresh_token"));

                        // When checkNotice returns true, it has already routed to a notice, ban or
                        // update screen. Login only completes when it returns false, and even then
                        // a pwd_policy_yn of "N" sends the user to change the password first.
                        if (!checkNotice(requestId, data)) {
                            if ("N".equals(accInfo.getPwd_policy_yn())) {
                                listener.onReceive(requestId, "com.fenvozo.action.CHANGE_PASSWD", null);
                            } else {
                                notifyLogin(context, requestId, return_code, return_message, accInfo);
                            }
                        }
                    }
                } else if (return_code == 11239) {
                    // account_no stays -1 when the reply has no account_info.
                    long account_no = -1;
                    if( accInfo != null) {
                        account_no = accInfo.getMember_no();
                    }
                    String access_token = data.optString("access_token");

                    // On wake, code 0 reruns this whole method with the same requestId. Code 39003
                    // is dropped silently. Any other code shows its message, if it has one, and
                    // the login callback is not called.
                    StoveUtils.showSleepAccountAlert(
                            getActivity(),
                            account_no,
                            access_token,
                            true,
                            return_message,
                            new StoveUtils.OnSleepAccountListener() {
                                @Override
                                public void onAwake(int return_code, String return_message) {
                                   if(0 == return_code ){
                                       //login start Refresh
                                       requestUpdateCancel(
                                               context,
                                               requestId);
                                   }else if(39003 != return_code ) {
                                       if(!TextUtils.isEmpty(return_message)) {
                                           StoveUtils.showAlert(context, "", return_message);
                                       }
                                   }
                                }
                            });
                } else if (return_code == 10172 ) {
                    // When account_info is missing, this falls back to the stored member number.
                    long account_no;
                    if(accInfo != null) {
                        account_no = accInfo.getMember_no();
                    }else{
                        account_no = Stove.getMemberNo();
                    }

                    final String withdrawal_dt = data.optString("withdrawal_dt");

                    // If cancelling the withdrawal returns 0, auto-login reruns. Any other code
                    // goes to notifyLogin without an account, which toasts and notifies the
                    // failure but leaves the activity open.
                    StoveUtils.showUnregisterAccountAlert(
                            getActivity(),
                            account_no,
                            data.optString("access_token"),
                            requestId,
                            withdrawal_dt,
                            new StoveUtils.OnUnregistAccountListener() {
                                @Override
                                public void onUnregistCancel(int return_code, String return_message) {
                                    if(0 == return_code ){
                                        //login start Refresh
                                        requestUpdateCancel(
                                                context,
                                                requestId);
                                    }else{
                                        notifyLogin(getContext(), requestId, return_code, return_message, null);
                                    }
                                }

                                @Override
                                public void onUnregistManualLogin() {
                                }
                            });
                } else if (return_code == 10122 ) {
                    // The ban payload is the reply's notice_info object, and it is null if the
                    // reply has none.
                    JSONObject noticeInfoBan = data.optJSONObject("notice_info");
                    listener.onReceive( requestId, "com.fenvozo.action.BAN", noticeInfoBan);
                } else {
                    // Unhandled codes show the server message in a dialog that cannot be
                    // cancelled, and its confirm button only dismisses it. No login callback is
                    // sent, so the caller hears nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(return_message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                    builder.show();
                }
            }
        });
    }

    /**
     *  update, notice이 있는지 여부
     *
     * @param data
     * @return
     */
    protected boolean checkNotice( String requestId, JSONObject data ) {

        // Starts true so the notice and update branches can return it directly. Only the final
        // fall-through sets it to false.
        boolean isNotice = true;

        JSONObject jsonNoticeInfo = data.optJSONObject("notice_info");
        if (jsonNoticeInfo != null) { //점검 메시지가 있는 경우
            StoveLogger.d(TAG,"NoticeMessage!!");

            // Notice code 1 is a notice; every other code is a ban, as at the heartbeat and login.
            listener.onReceive( requestId, jsonNoticeInfo.optInt("notice_code") == 1 ? "com.fenvozo.action.NOTICE" : "com.fenvozo.action.BAN", jsonNoticeInfo );
            // A notice or ban returns at once, so update_info is never looked at when notice_info
            // is present.
            return isNotice;
        }


        //If Update
        JSONObject jsonUpdateInfo = data.optJSONObject("update_info");
        if (jsonUpdateInfo != null) {
            // A missing update_code reads as 0 through optInt and reaches the final else, so no
            // update screen is shown.
            int update_code = jsonUpdateInfo.optInt("update_code");

            if (update_code == 2) { // update_code가 2면 무조건 보여줌
            } else if (update_code == 1) { //update_code가 1이면서,  업데이트 건너 뛰기를 안한경우만
                if (Stove.getUpdateCancelState()) { //업데이트 건너 뛰기를 한경우
                    isNotice = false;

                }
            } else {
                // Any code other than 1 or 2, such as 0 or 3, suppresses the update screen.
                isNotice = false;
            }

            // Trace: update_code 1 with the skip flag set gives false and falls through to return
            // false. Code 1 with the flag unset, or code 2, sends the UPDATE action with the
            // update_info object and returns true.
            if (isNotice) {
                StoveLogger.d(TAG,"UpdateMessage!!");

                listener.onReceive(requestId, "com.fenvozo.action.UPDATE", jsonUpdateInfo);
                return isNotice;
            }
        }

        // Reached when there is no notice and no update that must be shown, telling the caller it
        // may go on with login.
        isNotice = false;
        return isNotice;
    }

    protected void requestLogout(final Context context, final String requestId ){

        // Every callback path below removes this progress bar before doing anything else.
        StoveProgress.createProgressBar(context, false);

        LoadManager.startLoad( new LogoutLoader(context, new LoadTask.OnLoadListener<LogoutResult>() {

            @Override
            public void onLoadSuccess(LogoutResult logoutResult) {
                StoveProgress.destroyProgressBar();

                // A null result is handled like a network failure rather than as a logout.
                if (logoutResult != null) {
                    int return_code = logoutResult.getReturn_code();
                    String return_message = logoutResult.getReturn_message();
                    if (logoutResult.getReturn_code() == 0) {
                        if (Stove.getAccountType() == 9) {
                        }
                        // The logout is logged before Stove.afterLogout clears the local session.
                        // After that the caller is notified and the activity closed.
                        StoveLogBridge.getInstance(context).sendLogout();
                        Stove.afterLogout(context);

                        StoveToast.showDevToast(context, "Logout", return_code, return_message);
                        StoveNotifier.notifyLogout(new LogoutModel(requestId,
                                return_code,
                                return_message));

                        // getActivity() is null once the fragment is detached, so the activity is
                        // finished only while it is attached and not already finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        // A non-zero code leaves the session in place and only shows the server
                        // message. No logout callback is sent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(return_message);
                        builder.setCancelable(false);
                        builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Network Error");
                    builder.setCancelable(false);
                    builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                    builder.show();
                }
            }

            @Override
            public void onLoadFail(int returnCode, String message) {
                // On loader failure, only the message is shown. returnCode is ignored and no
                // logout callback is sent.
                StoveProgress.destroyProgressBar();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                builder.show();
            }
        }));
    }

    protected void requestUnregister(final Context context, final String requestId ){

        StoveProgress.createProgressBar(context, false);

         LoadManager.startLoad( new UnregisterLoader(context, 0, new LoadTask.OnLoadListener<UnregisterResult >(){

             @Override
             public void onLoadSuccess(UnregisterResult unregisterResult) {
                 StoveProgress.destroyProgressBar();

                 // A null result shows the same "Network Error" dialog as logout does.
                 if (unregisterResult != null) {
                     int return_code = unregisterResult.getReturn_code();
                     String return_message = unregisterResult.getReturn_message();
                     if (unregisterResult.getReturn_code() == 0) {
                         if (Stove.getAccountType() == 9) {
                         }
                         // Local cleanup runs before the caller is notified, as in logout, but no
                         // log event is sent first.
                         Stove.afterUnregister(context);

                         StoveToast.showDevToast(context, "Unregister", return_code, return_message);
                         StoveNotifier.notifyUnregister(new UnregisterModel(requestId, return_code, return_message));

                         if (getActivity() != null && !getActivity().isFinishing()) {
                             getActivity().finish();
                         }
                     } else {
                         // On a non-zero code, the account stays registered and the server message
                         // is shown without a callback.
                         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                         builder.setMessage(return_message);
                         builder.setCancelable(false);

                         builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                         builder.show();
                     }
                 } else {
                     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                     builder.setMessage("Network Error");
                     builder.setCancelable(false);
                     builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                     builder.show();
                 }
             }

             @Override
             public void onLoadFail(int returnCode, String message) {
                 // A loader failure shows its message and sends no unregister callback.
                 StoveProgress.destroyProgressBar();

                 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                 builder.setMessage(message);
                 builder.setCancelable(false);
                 builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                 builder.show();
             }
         }));
    }

    /**
     * The parameter named listener shadows the event listener field and goes straight to the
     * loader. That callback has to remove the progress bar this method shows.
     */
    protected void requestFindPassword(Context context, String email, LoadTask.OnLoadListener<BaseResult> listener ){

        StoveProgress.createProgressBar(getActivity(), false);

        LoadManager.startLoad( new FindPasswordLoader(context, email, listener));
    }

    /**
     * Reports a login or change-user result. Without accountInfo it only toasts and notifies the
     * code and message. With an account it stores the tokens, builds a LoginInfo, notifies with
     * update info and character list, and then finishes the activity.
     */
    protected void notifyLogin( Context context, boolean changeUser, String requestId, int returnCode, String returnMessage , AccountInfo accountInfo ){

        UpdateInfo updateInfo = Stove.getUpdateInfo();

        if (accountInfo == null) {
            StoveToast.showDevToast(context, changeUser? "Change User" : "Login", returnCode, returnMessage);
            if( changeUser ) {
                StoveNotifier.notifyBaseModel( new ChangeUserModel(requestId, returnCode, returnMessage));
            }else {
                StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage));
            }
        } else {
            // The refresh token and account type are stored for every account before the
            // type-specific bookkeeping below.
            StoveShare.setLoginRefreshToken(context, accountInfo.getRefresh_token());
            StoveShare.setLoginType(context, accountInfo.getAccount_type());

            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccountType(accountInfo.getAccount_type());

            // Types 1, 2, 6, 9 and 10 are added to the recent-login list, and type 0 keeps its
            // refresh token as the guest token. Any other type does neither.
            switch (accountInfo.getAccount_type()) {
                case 1:
                case 2:
                case 9:
                case 6:
                case 10:
                    StoveLoginInfoManager.addRecentLoginInfo(getActivity(), accountInfo, true);
                    break;
                case 0:
                    StoveShare.setGuestRefreshToken(context, accountInfo.getRefresh_token());
                    break;
            }
            String memberId = accountInfo.getMemberId();
            // A null or empty memberId is stored as an empty string, so LoginInfo does not carry
            // null here.
            if (TextUtils.isEmpty(memberId)) {
                loginInfo.setMemberId("");
            } else {
                loginInfo.setMemberId(accountInfo.getMemberId());
            }

            loginInfo.setMemberNo(accountInfo.getMember_no());
            loginInfo.setNickname(accountInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accountInfo.getGame_access_token());
            loginInfo.setEmail(accountInfo.getEmail());
            loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
            loginInfo.setProvider_os(accountInfo.getProvider_os());
            loginInfo.setProvider_cd(accountInfo.getProvider_cd());
            loginInfo.setGame_first_play_yn(accountInfo.getGame_first_play_yn());
            loginInfo.setTerms_info(accountInfo.getTerms_info());
            loginInfo.setTerms_list(accountInfo.getTerms_list());

            StoveToast.showDevToast(context, changeUser? "Change User" : "Login", returnCode, returnMessage);

            // changeUser chooses a ChangeUserModel sent through notifyBaseModel, and otherwise a
            // LoginModel sent through notifyLogin. Both carry the same login, update and character
            // data.
            if(changeUser){
                StoveNotifier.notifyBaseModel(new ChangeUserModel(
                        requestId,
                        returnCode,
                        returnMessage,
                        loginInfo,
                        updateInfo,
                        Stove.getCharacterInfoList()));
            }else {
                StoveNotifier.notifyLogin(new LoginModel(requestId,
                        returnCode,
                        returnMessage,
                        loginInfo,
                        updateInfo,
                        Stove.getCharacterInfoList()));
            }

            // The activity is closed only on this account branch. A failure without an account
            // leaves it open so the user can retry.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    protected void notifyLogin( Context context, String requestId, int returnCode, String returnMessage , AccountInfo accountInfo ){
        // Ordinary login path, which is the same as passing changeUser as false.
        notifyLogin(context, false, requestId, returnCode, returnMessage, accountInfo);
    }


    protected boolean isNowLandscape(){

        DisplayMetrics dm = new DisplayMetrics();
        int width = 0;
        int height = 0;

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Compares raw display pixels, so a square display where width equals height counts as
        // portrait.
        return width > height;
    }

    // Square layout sized to the shorter screen side minus an 11% margin.
    protected void setHomeLayoutSize( RelativeLayout view ){
        FrameLayout.LayoutParams param = null;

        DisplayMetrics dm = new DisplayMetrics();

        int w = 0;
        int h = 0;

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        w = dm.widthPixels;
        h = dm.heightPixels;

        // In landscape the height is the shorter side, and in portrait the width is, so each
        // branch shrinks the shorter side and uses it for both dimensions.
        if( isNowLandscape() ) { //Landscape mode
            h = (int) ( h - (h * 0.11 ));
            w = h;
        }else{ //Portriate mode
            // Example: a 1080 x 1920 portrait display gives (int)(1080 - 118.8) = 961, so the
            // layout is 961 x 961.
            w = (int) ( w - (w * 0.11));
            h = w;
        }
        // Gravity.CENTER in FrameLayout params centres the square when the parent is a
        // FrameLayout.
        param = new FrameLayout.LayoutParams( w, h , Gravity.CENTER);
        view.setLayoutParams( param );
    }

    /** Adds to root the white home-size background with the 660 x 660 layout a code-built screen draws in. */
    protected ScalableLayout addHomeLayout(ViewGroup root) {
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(Color.WHITE);
        ScalableLayout sl = new ScalableLayout(getActivity(), 660, 660);
        rlBackground.addView(sl);
        root.addView(rlBackground);
        // The ScalableLayout is the background's only child and is returned so the caller can add
        // its views to it.
        return sl;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * If the activity is missing or already finishing, one retry is posted on the main looper
     * after 1000 ms. The retry does nothing if the same condition still holds.
     */
    protected void finish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            }, 1000L);
        }
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, so a progress bar left by a request that was never answered is
        // also removed here.
        mPresenter.destroy();
        LoadManager.cancel();
        StoveProgress.destroyProgressBar();
        super.onDestroy();
    }


}
