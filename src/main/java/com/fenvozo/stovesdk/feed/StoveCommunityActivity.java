/*
 * Full-screen host for the community fragment: it takes the launch parameter string from the
 * intent extras, attaches the fragment or reuses one the framework restored, and finishes when the
 * fragment reports close or back.
 */
package com.fenvozo.stovesdk.feed;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.community.fragment.CommunityMainFragment;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;

public class StoveCommunityActivity extends Activity implements FeedViewCloseListener {
    private static final String COMMUNITY_FRAGMENT_TAG = StoveCommunityActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The activity must be started with extras, as CommunitySDK.openActivity does; a null
        // bundle would throw here.
        String paramString = bundle.getString(CommunityConstant.KEY_PARAMETERS);

        // The parameters and close listener are set before the transaction commits, so a new
        // fragment has them before it attaches. A fragment restored by the framework gets them again.
        FragmentManager fm = getFragmentManager();
        // Looking up by tag lets a recreated activity reuse the restored fragment instead of
        // adding a second one.
        CommunityMainFragment mMainFragment = (CommunityMainFragment) fm.findFragmentByTag(COMMUNITY_FRAGMENT_TAG);
        boolean restored = mMainFragment != null;
        if (!restored) {
            mMainFragment = new CommunityMainFragment();
        }
        mMainFragment.setParamString(paramString);
        mMainFragment.setCloseListener(this);
        if (!restored) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.stove_community_container, mMainFragment, COMMUNITY_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

        StoveShare.getHomeURL(this);

        // CommunityMainFragment를 생성한 뒤 STOVE Initialize 상태로 마킹한다.
        Stove.setInitialize(true);
    }

    /**
     * Close and back both finish without setting a result, so the caller's onActivityResult for
     * REQUEST_STOVE_COMMUNITY gets RESULT_CANCELED.
     */
    @Override
    public void onClose(View v) {
        this.finish();
    }

    @Override
    public void onBack(View v) {
        this.finish();
    }
}
