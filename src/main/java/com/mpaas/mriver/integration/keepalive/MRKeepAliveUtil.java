/*
 * Decides whether a mini-app is kept alive, reused or refreshed, and forwards stack operations to
 * one lazily chosen MRAbsKeepAlive implementation. That implementation is fragment based when
 * "mr_single_stack_keepalive" is on and activity based otherwise. The start-parameter checks read
 * the launch Bundle together with RVConfigService switches. hasKeepAliveClass picks a free
 * keep-alive activity class by removing the classes already used by running apps. MRKeepAlive uses
 * isKeepAliveStack and moveTaskToFrontImpl from here.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@SuppressWarnings( "unchecked" )
public class MRKeepAliveUtil {
    private static final String TAG = "MrAriverInt:MRKeepAliveUtil";
    private static final String KEEP_ALIVE_REFERER_NEVER_REFRESH = "home";
    public static final String ENABLE_KEEP_ALIVE = "mrEnableKeepAlive";
    /**
     * Start parameters that must match for isStartParamsEqual to treat two launches as equal.
     */
    private static final String RERENDER_KEY_LIST[] = {
            "onlineHost",
            "appxRouteFramework",
            ENABLE_KEEP_ALIVE
    };
    /**
     * Default cap on candidate keep-alive classes when "mriver_keepalive_max" is missing or not a
     * number.
     */
    private static final int TOTAL_SIZE = 2;
    private static MRAbsKeepAlive sStackKeepAlive;

    /**
     * Created on first use and kept, so the mode switch is read only once and later changes don't
     * swap the implementation.
     */
    private static MRAbsKeepAlive getStackKeepAlive() {
        if ( sStackKeepAlive == null ) {
            sStackKeepAlive = MRKeepAliveUtil.supportFragmentAlive() ? new MRFragmentKeepAlive() :
                    new MRActivityKeepAlive();
        }
        return sStackKeepAlive;
    }

    public static void cancelDestroyAfterKeepAlive( App app ) {
        getStackKeepAlive().cancelDestroyAfterKeepAlive( app );
    }

    static void moveTaskToFrontImpl( ActivityManager am, final Activity currentActivity,
                                     final ActivityManager.RunningTaskInfo taskInfo,
                                     boolean currentStack, boolean keepAlive,
                                     Bundle extras, boolean fastIn, boolean overrideTransition ) {
        // Delegates to the activity-based implementation whichever mode getStackKeepAlive chose.
        MRActivityKeepAlive.moveTaskToFrontImpl( am, currentActivity, taskInfo, currentStack, keepAlive, extras, fastIn, overrideTransition );
    }

    public static void checkBaseMainActivity() {
        getStackKeepAlive().checkBaseMainActivity();
    }

    /**
     * Reuse needs both bundles to agree on whether "appxRouteFramework" is exactly "YES", so "yes"
     * and "YES" differ here. The new page must also pass isPageExist.
     */
    public static boolean enableReuse( App oldApp, Bundle curBundle, Bundle newBundle ) {
        String curSupport = curBundle.getString( "appxRouteFramework" );
        String newSupport = newBundle.getString( "appxRouteFramework" );
        boolean appxRoute = TextUtils.equals( curSupport, "YES" );
        boolean newAppxRoute = TextUtils.equals( newSupport, "YES" );
        // 新打开page必须存在
        boolean isPageExist = isPageExist( oldApp, newBundle );
        return appxRoute == newAppxRoute && isPageExist;
    }

    /**
     * Returns true unless "mr_need_check_page" is on and there is an old app, a page and a config
     * model to check. The page is normalized first, e.g. "/pages/detail?id=1" becomes
     * "pages/detail", and is then looked up in the declared pages and, failing that, in the page
     * launch parameter keys.
     */
    private static boolean isPageExist( App oldApp, Bundle newBundle ) {
        String switchValue =
                RVProxy.get( RVConfigService.class ).getConfig( "mr_need_check_page", "" );
        boolean needCheck = "yes".equalsIgnoreCase( switchValue );
        if ( !needCheck ) {
            return true;
        }
        if ( oldApp == null ) {
            return true;
        }
        String newPage = BundleUtils.getString( newBundle, "page" );
        if ( TextUtils.isEmpty( newPage ) ) {
            return true;
        }
        if ( newPage.contains( "?" ) ) {
            newPage = newPage.substring( 0, newPage.indexOf( "?" ) );
        }
        if ( newPage.startsWith( "/" ) ) {
            newPage = newPage.substring( 1 );
        }
        AppConfigModel appConfigModel = oldApp.getData( AppConfigModel.class );
        if ( appConfigModel == null ) {
            return true;
        }
        List<String> pageList = appConfigModel.getPages();
        boolean exists = pageList != null && pageList.contains( newPage );
        if ( !exists ) { // 动态添加的page无法获取
            JSONObject pageLaunchParams = appConfigModel.getPageLaunchParams();
            if ( pageLaunchParams != null ) {
                exists = pageLaunchParams.containsKey( newPage );
            }
        }
        return exists;
    }

    public static Class getAppBaseStackActivityClass( App app, boolean browser ) {
        return getStackKeepAlive().getAppBaseStackActivityClass( app, browser );
    }

    /**
     * The first matching rule wins. Multi-app starts and debug sources refuse, "force_keep_alive"
     * accepts, and an explicit "no" in the bundle refuses. Otherwise a bundle "yes" or the
     * "enable_keep_alive" switch is required, so forcing overrides a bundle "no" but not a debug
     * source.
     */
    public static boolean enableKeepAlive( Bundle startParam ) {
        if ( startParam == null ) {
            return false;
        }
        String startMultApp = BundleUtils.getString( startParam, "startMultApp" );
        if ( "yes".equalsIgnoreCase( startMultApp ) ) {
            RVLogger.d( TAG, "enableKeepAlive: startMultApp" );
            return false;
        }
        String sourceId = startParam.getString( "nbsn" );
        String nbSource = startParam.getString( "nbsource" );
        if ( "debug".equalsIgnoreCase( sourceId ) || "debug".equalsIgnoreCase( nbSource ) ) {
            RVLogger.d( TAG, "enableKeepAlive: debug" );
            return false;
        }
        String forceKeepAlive = RVProxy.get( RVConfigService.class ).getConfig( "force_keep_alive", null );
        if ( "yes".equalsIgnoreCase( forceKeepAlive ) ) {
            RVLogger.d( TAG, "force_keep_alive: true" );
            return true;
        }
        String value = BundleUtils.getString( startParam, ENABLE_KEEP_ALIVE );
        if ( "no".equalsIgnoreCase( value ) ) {
            RVLogger.d( TAG, "ENABLE_KEEP_ALIVE: no" );
            return false;
        }
        if ( !( "yes".equalsIgnoreCase( value ) || "yes".equalsIgnoreCase( RVProxy.get( RVConfigService
                .class ).getConfig( "enable_keep_alive", null ) ) ) ) {
            RVLogger.d( TAG, "enable_keep_alive: not yes" );
            return false;
        }
        return true;
    }

    /**
     * Two null bundles count as equal. Otherwise each listed key is compared with null-aware
     * string equality and logged before its check.
     */
    public static boolean isStartParamsEqual( Bundle oldBundle, Bundle newBundle ) {
        if ( oldBundle == null && newBundle == null ) {
            return true;
        }
        if ( oldBundle == null || newBundle == null ) {
            return false;
        }
        for ( String key : RERENDER_KEY_LIST ) {
            RVLogger.d( TAG, "start params: " + key + " " + oldBundle
                    .getString( key ) + " " + newBundle.getString( key ) );
            if ( !TextUtils.equals( oldBundle.getString( key ),
                    newBundle.getString( key ) ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first candidate keep-alive class not used as a base by any app in the AppManager
     * stack, or null. Example: with classes [K1, K2, K3] and no max configured, the candidates are
     * [K1, K2]; if a running app uses K1, the result is K2. A max of 0 or below gives null.
     */
    public static Class hasKeepAliveClass() {
        List< Class > list = new ArrayList<>();
        Class result = null;
        RVConfigService configService = RVProxy.get( RVConfigService.class );
        String maxString = configService.getConfig( "mriver_keepalive_max", null );
        int maxSize = TOTAL_SIZE;
        try {
            if ( !TextUtils.isEmpty( maxString ) ) {
                maxSize = Integer.parseInt( maxString );
            }
        } catch ( Throwable throwable ) {
            RVLogger.e( TAG, throwable );
        }
        Class[] keepAliveList = MRKeepAliveUtil.getStackKeepAlive().getKeepAliveActivityList();
        for ( Class aClass : keepAliveList ) {
            if ( list.size() >= maxSize ) {
                break;
            }
            list.add( aClass );
        }
        Stack< App > stack = RVProxy.get( AppManager.class ).getAppStack();
        for ( int i = 0; i < stack.size(); i++ ) {
            App app = stack.get( i );
            Class aClass = getAppBaseStackActivityClass( app, false );
            if ( aClass != null ) {
                list.remove( aClass );
            }
        }
        if ( !list.isEmpty() ) {
            result = list.get( 0 );
        }
        RVLogger.d( TAG, "hasKeepAliveClass: " + result + " " + maxString );
        return result;
    }

    /**
     * Marks the page's app with "whiteScreenHappened". The code "N21609", or a missing page or
     * app, leaves it unmarked.
     */
    public static void disableKeepAlive( Page targetPage, String errorCode ) {
        if ( "N21609".equals( errorCode ) ) {
            return;
        }
        if ( targetPage == null || targetPage.getApp() == null ) {
            return;
        }
        targetPage.getApp().putBooleanValue( "whiteScreenHappened", true );
    }

    /**
     * Matches a task base class name, as stored in MRKeepAlive entries, against the names of the
     * keep-alive classes.
     */
    static boolean isKeepAliveStack( String stack ) {
        Class[] classes = getStackKeepAlive().getKeepAliveActivityList();
        for ( Class aClass : classes ) {
            if ( TextUtils.equals( aClass.getName(), stack ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read through the process cache with default "NO"; only "yes" in any case enables fragment
     * keep-alive.
     */
    public static boolean supportFragmentAlive() {
        String switchValue =
                RVProxy.get( RVConfigService.class ).getConfigWithProcessCache( "mr_single_stack_keepalive", "NO" );
        return "yes".equalsIgnoreCase( switchValue );
    }

    public static boolean moveToForeground( Context context, Activity currentActivity, Bundle extras ) {
        return MRKeepAliveUtil.getStackKeepAlive().moveTaskToFront( context, currentActivity, extras );
    }

    public static boolean moveToBackground( App app, Activity currentActivity ) {
        return MRKeepAliveUtil.getStackKeepAlive().moveToBackground( app, currentActivity );
    }

    public static void checkDestroyAliveApp( App app ) {
        MRKeepAliveUtil.getStackKeepAlive().checkDestroyAliveApp( app );
    }

    public static void setIntentFlags( Context context, Intent intent ) {
        MRKeepAliveUtil.getStackKeepAlive().setIntentFlags( context, intent );
    }

    /**
     * The home page never needs a refresh; any other page needs one unless the active page's URI
     * fragment already contains it. Example: "/pages/detail" is stripped to "pages/detail", and a
     * fragment "pages/detail?id=1" contains it, so no refresh. A parse failure is logged and
     * leaves the refresh on.
     */
    public static boolean needRefreshPage( StartClientBundle startClientBundle, App tinyApp ) {
        boolean needRefresh = true;
        Page activePage = tinyApp.getActivePage();
        String startPage = BundleUtils.getString( startClientBundle.startParams, "page" );
        if ( isHomePage( tinyApp, startPage ) ) {
            needRefresh = false;
        } else {
            try {
                if ( activePage != null && !TextUtils.isEmpty( startPage ) &&
                        !TextUtils.isEmpty( activePage.getPageURI() ) ) {
                    Uri uri = Uri.parse( activePage.getPageURI() );
                    if ( startPage.startsWith( "/" ) ) {
                        startPage = startPage.substring( 1 );
                    }
                    needRefresh = !( uri.getFragment() != null && uri.getFragment().contains( startPage ) );
                }
            } catch ( Exception exception ) {
                RVLogger.e( "check cur page err ", exception );
            }
        }

        // Even then, a referer of "home" in any case, or one equal to the referer in the app's
        // existing start params, suppresses the refresh.
        if ( needRefresh ) {
            String refererBiz = BundleUtils.getString( startClientBundle.startParams,
                    "refererBiz" );
            RVLogger.d( TAG, "check refererBiz: " + refererBiz );
            if ( !TextUtils.isEmpty( refererBiz ) ) {
                if ( KEEP_ALIVE_REFERER_NEVER_REFRESH
                        .equalsIgnoreCase( refererBiz ) ) { // 首页写死不刷新
                    RVLogger.d( TAG, "check refererBiz: home no need refresh" );
                    return false;
                }
                if ( tinyApp != null ) {
                    String newRefererBiz = BundleUtils.getString( tinyApp.getStartParams(),
                            "refererBiz" );
                    if ( refererBiz.equalsIgnoreCase( newRefererBiz ) ) {
                        RVLogger.d( TAG, "check refererBiz: equal last referer, no need refresh" );
                        return false;
                    }
                }
            }
        }
        return needRefresh;
    }

    /**
     * The home page is the first declared page, compared with the start page exactly as given, so
     * a leading slash makes it miss. A null start page throws inside the try, is logged and yields
     * false.
     */
    private static boolean isHomePage( App app, String newPage ) {
        AppConfigModel appConfigModel = app.getData( AppConfigModel.class );
        if ( appConfigModel == null ) {
            return false;
        }
        String homePage = null;
        if ( appConfigModel.getPages() != null && appConfigModel.getPages().size() > 0 ) {
            homePage = appConfigModel.getPages().get( 0 );
        }
        try {
            if ( TextUtils.isEmpty( homePage ) ) {
                return false;
            }
            if ( newPage.equals( homePage ) ) {
                return true;
            }
        } catch ( Exception e ) {
            RVLogger.e( TAG, "isHomePage.. e: " + e );
        }
        return false;
    }
}
