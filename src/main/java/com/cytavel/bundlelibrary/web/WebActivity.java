/*
 * Hosts one WebFragment under a fixed tag and forwards intents and back presses to it. initViews
 * registers the activity with WebActivityHelper, reuses a fragment the manager restored or builds
 * one from the extras, and commits it at once. onNewIntent feeds later extras into that same
 * fragment, and onDestroy detaches from the helper.
 */
package com.cytavel.bundlelibrary.web;

import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.web.util.WebActivityHelper;

public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";
    private static final String TAG_WEB_HTTP_FRAGMENT = "TAG_WEB_HTTP_FRAGMENT";

    private WebFragment fragment;

    public static int STATE_NONE = 0;
    public static int STATE_FIRST = 1;
    public static int STATE_SECOND = 2;
    public static int STATE_THIRD = 3;

    @Override
    protected int submitFeedBack() {
        return R.layout.bl_activity_webhttp;
    }

    @Override
    protected void initViews() {

        super.initViews();

        WebActivityHelper.attach(getIntent().getExtras() , this);

        // Looking up by tag first keeps a restored fragment instead of stacking a second one.
        fragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(TAG_WEB_HTTP_FRAGMENT);

        if(fragment == null){
            fragment = WebFragment.newInstance(getIntent().getExtras());
        }else {
            // A reused fragment keeps its old arguments; processBundle merges the current extras
            // into them and loads the url.
            fragment.processBundle(getIntent().getExtras());
        }


        // Committing now makes the fragment's views exist before initViews returns, and allowing
        // state loss avoids a throw once state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.http_root_view , fragment , TAG_WEB_HTTP_FRAGMENT).commitNowAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(fragment != null){
            fragment.processBundle(intent.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Default handling runs when the fragment is missing, detached, or returns false,
        // including after it has finished the activity itself.
        if(fragment == null || !fragment.isAdded() || !fragment.handleOnBack()){
            super.onBackPressed();
        }
    }
    public WebFragment onAdvertFinished() {
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebActivityHelper.detach(this);
    }
}
