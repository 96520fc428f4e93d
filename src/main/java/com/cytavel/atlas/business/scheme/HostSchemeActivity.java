/*
 * Entry point for deep links: it takes the URI from the launching intent and either routes it or
 * falls back to its own path table. If PortalPresenter2.sAppStarted is false, it relaunches the
 * app with the URI as schemePath. Otherwise it checks minVersion, drops URLs the BiFrost service
 * claims, sends share links to a map-detail action and hands the rest to Router. A routing error
 * other than -100 or -101 falls back to handleSchemeUri. That method maps fixed paths to
 * PortalActivity tabs or offers the URI to module scheme activities.
 */
package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.hello.rover.R;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2;
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.platform.service.common.miniprogram.MiniProgramService;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.listener.RouteListener;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.utils.UserUtils2;

public class HostSchemeActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent();
        Log.d("rover9","HostSchemeActivity - " + target);
        // With no intent or no data URI there is nothing to route, so the activity closes at once.
        if (target == null) {
            finish();
            return;
        }
        //获取启动uri
        Uri uri = target.getData();
        if (uri == null) {
            finish();
            return;
        }
        // When the flag is false the link is not routed here: the else branch passes it as
        // schemePath to DeviceUtils2.launchApp and finishes.
        if (PortalPresenter2.sAppStarted) {
            //判断版本控制
            Context context = HostSchemeActivity.this;
            // A minVersion above this build opens SchemeVersionControlActivity instead of the
            // link.
            if(isVersionTooLow(context, uri)) {
                Intent intent = new Intent(context, SchemeVersionControlActivity.class);
                context.startActivity(intent);
                finish();
                return;
            }

            // 如果是被秒开的url，直接finish。
            if (BiFrostServiceManager.getBiFrostService().isBifrostUrl(context, uri.toString())) {
                finish();
                return;
            }
            // The launching intent's extras are copied onto the routed request so the target
            // receives them.
            Bundle bundle = target.getExtras();
            Log.d("portal","HostSchemeActivity - cold start, uri = " + uri);
            // 分享链接跳转的路由规则
            if(handleShareLink(uri.toString())){
                finish();
                return;
            }
            // tryStartUri(false): a link no route takes is not opened as an implicit intent (that
            // would only bring it back here); the request fails and handleSchemeUri takes it.
            Router.createUrlRequest(this, uri.toString()).setListener(new RouteListener() {
                @Override
                public void onRequest(RouterRequest routerRequest) {
                    finish();
                }

                @Override
                public void onRequestError(RouterRequest routerRequest, int i) {
                    // Error codes -100 and -101 just close the activity; any other error falls
                    // back to the path table in handleSchemeUri.
                    if(i == -100 || i == -101){
                        finish();
                        return;
                    }
                    handleSchemeUri();
                }
            }).putExtra("is_from_scheme",true).tryStartUri(false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtras(bundle).start();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", uri.toString());
            DeviceUtils2.launchApp(this,getPackageName(),bundle);
            finish();
        }
    }
    /**
     * 分享链接跳转的路由规则
     */
    private boolean handleShareLink(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // The string checks run before parsing. Only hellorover links that are not one of the
        // three home paths go on, and the home paths are matched anywhere in the URL, including
        // the query.
        if(!url.startsWith("hellorover://")){
            return false;
        }
        if(url.contains("/destHome")||url.contains("/mineHome")||url.contains("/appHome")){
            return false;
        }
        Uri uri = Uri.parse(url);
        if(uri.getScheme()==null || !uri.getScheme().equals("hellorover")){
            return false;
        }
        String sdk = uri.getQueryParameter("_sdk_");
        String id = uri.getQueryParameter("guid");
        Log.d("portal","sdk = " + sdk +", guid = " + id);
        // Only a share link (with _sdk_ and guid) is taken; any other link goes on to the router.
        if(sdk!=null && id!=null){
            Intent i = new Intent("com.eltatra.map.detail");
            i.putExtra("mapID",id);
            i.putExtra("from","share");
            startActivity(i);
            return true;
        }

        return false;
    }
    private boolean isVersionTooLow(Context context, Uri uri) {
        if (uri != null) {
            String minVersion = uri.getQueryParameter("minVersion");
            String currentVersion = AppInfoUtils.getVersionName(context);
            if (CollectionUtils2.isNotEmpty(minVersion)) {
                // Only a compareVersions result of exactly -1 counts as too low, and an absent or
                // empty minVersion never blocks; MinVersionRouteInterceptor applies the same rule.
                if (AppInfoUtils.compareVersions(currentVersion, minVersion) == -1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Maps a fixed path to a PortalActivity intent with the matching bottomTab and adSource
     * extras. For any other path it offers the original URI to each module scheme activity and
     * returns null, so routeToPath starts nothing more. path must not be null, since a switch on a
     * null String throws NullPointerException.
     */
    public Intent buildTargetIntent(String path, String adSource) {
        Intent intent = null;
        switch (path) {
            case "/destHome":
                intent = new Intent(this, PortalActivity.class);
                intent.putExtra("bottomTab", "rover_citymap");
                intent.putExtra("adSource", adSource);
                // A shareId extra from the launching intent is carried over only for destHome, and
                // only when non-empty.
                String id = getIntent().getStringExtra("shareId");
                if(!TextUtils.isEmpty(id)){
                    intent.putExtra("shareId", id);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "/appHome":
                intent = new Intent(this, PortalActivity.class);
                intent.putExtra("bottomTab", "rover_main");
                intent.putExtra("adSource", adSource);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "/mineHome":
                intent = new Intent(this, PortalActivity.class);
                intent.putExtra("bottomTab", "rover_user");
                intent.putExtra("adSource", adSource);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "/main":
                //回到主页
                intent = buildBottomTabIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("adSource", adSource);
                break;
            default:
                // Each candidate gets the same data URI. A class that does not resolve throws, the
                // exception is caught in tryLaunchActivity, and the next call still runs; every
                // class that resolves is started.
                tryLaunchActivity("com.cytavel.userbundle.business.scheme.UserSchemeActivity");
                tryLaunchActivity("com.cytavel.advertbundle.business.scheme.AdvertSchemeActivity");
                tryLaunchActivity("com.cytavel.bike.business.scheme.BikeSchemeActivity");
                tryLaunchActivity("com.cytavel.moments.business.scheme.MTSchemeActivity");
                tryLaunchActivity("com.cytavel.evehicle.business.scheme.EVehicleSchemeActivity");
                tryLaunchActivity("com.cytavel.hitch.business.scheme.HitchSchemeActivity");
                tryLaunchActivity("com.cytavel.express.business.scheme.ExpressSchemeActivity");
                tryLaunchActivity("com.cytavel.ecoexpress.business.scheme.EcoSchemeActivity");
                tryLaunchActivity("com.cytavel.ecodriver.business.scheme.EcoDriverSchemeActivity");
                tryLaunchActivity("com.chengle.lib.game.scheme.HbGameSchemeActivity");
                tryLaunchActivity("com.cytavel.h5offline.scheme.HybridSchemeActivity");
        }
        return intent;
    }

    private void tryLaunchActivity(String className) {
        Intent intent = new Intent();
        intent.setClassName(HostSchemeActivity.this, className);
        try {
            intent.setData(getIntent().getData());
            startActivity(intent);
            overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent buildBottomTabIntent() {
        Intent intent = new Intent(this, PortalActivity.class);
        Uri uri = getIntent().getData();

        String bottomTab = null;
        if (uri != null) {
            bottomTab = uri.getQueryParameter("bottomTab");
        }

        // Without a bottomTab value the PortalActivity intent carries no tab extra.
        if (!TextUtils.isEmpty(bottomTab)) {
            try {
                intent.putExtra("bottomTab",bottomTab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * 内部Scheme
     */
    private void handleSchemeUri() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        String adSource = uri.getQueryParameter("adSource");
        // If another activity is on top, the path is routed directly. If this activity is on top,
        // or the lookup returns null, the app is relaunched with the URI as schemePath, as in the
        // not-started case in onCreate.
        String topActivity = DeviceUtils2.getTopActivityLegacy(this,false);
        if (topActivity != null && !topActivity.equalsIgnoreCase(getClass().getName())) {
            routeToPath(path, adSource);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", uri.toString());
            DeviceUtils2.launchApp(this,getPackageName(),bundle);
        }
        finish();
    }

    public void routeToPath(String path, String adSource) {

        // A null intent means buildTargetIntent already handed the URI to the module scheme
        // activities.
        Intent intent = buildTargetIntent(path, adSource);
        if (intent == null) {
            return;
        }

        Uri originUri = getIntent().getData();
        if (originUri != null){
            intent.putExtra("originUrl", originUri.toString());
        }

        // Together with the CLEAR_TOP set in buildTargetIntent, SINGLE_TOP lets an existing
        // PortalActivity be reused instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * 从URI启动小程序
     */
    private void launchMiniProgramFromUri() {
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // userName is required; path defaults to an empty string and environment to 0. A
                // non-numeric environment throws NumberFormatException, which the catch logs, and
                // the mini program is not launched.
                String userName = uri.getQueryParameter("userName");
                String path = uri.getQueryParameter("path");
                String environment = uri.getQueryParameter("environment");
                if (userName != null) {
                    MiniProgramService miniProgramService = Router.getService(MiniProgramService.class);
                    if (miniProgramService != null) {
                        miniProgramService
                                .launchMiniProgram(this, userName, path == null ? "" : path,
                                        Integer.parseInt(environment == null ? "0" : environment));

                        // Runs only after the launch call returns, so the not-installed toast can
                        // follow an attempted launch.
                        checkWechatInstalled();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e(e.toString());
        }
    }

    private void checkWechatInstalled() {
        //获取不到权限时，不提示未安装
        if (ContextCompat.checkSelfPermission(this, "android.permission.QUERY_ALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
            if (!UserUtils2.isWeChatAvailable(this)) {
                HMUIToast.toast(this, getString(R.string.user_str_wechat_not_install));
            }
        }
    }
}
