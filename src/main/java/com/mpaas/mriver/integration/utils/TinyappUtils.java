/*
 * Looks up a mini-program's display metadata (name, description, slogan and icon) from layered
 * sources. The Page-based getters first try the resource proxy's EntryInfo for the app id, then
 * the AppModel attached to the page's App, then the App's own EntryInfo, and return the first one
 * found. The overloads that take a url and a Bundle consult only the proxy. Every getter catches
 * any Throwable, logs it and returns an empty string. containFlashStartFlag checks a launch flag
 * in a start Bundle.
 */
package com.mpaas.mriver.integration.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;

public class TinyappUtils {

    private static String[] SUPPORTED_IMAGE_SUFFIX = new String[]{"png", "jpg", "jpeg", "webp", "bmp", "gif", "tif"};

    private static final String TAG = "TinyappUtils";

    /**
     * 获取小程序的名字
     */
    public static String getAppName(String appId, Page page) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                //第一步，从MRResourceBizProxy获取
                EntryInfo tinyInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                // The proxy result is used only when its title is non-empty; otherwise the lookup
                // falls through to the App's data.
                if (tinyInfo != null && !TextUtils.isEmpty(tinyInfo.title)) {
                    RVLogger.d(TAG, "getAppName from entryInfo: " + tinyInfo);
                    return tinyInfo.title;
                }
            }

            //第二步，从appModel中读取
            if (page.getApp() != null) {
                AppModel appModel = page.getApp().getData(AppModel.class);
                if (appModel != null) {
                    // Once an AppModel exists, its name is returned even if null or empty, and the
                    // third step is skipped.
                    return appModel.getAppInfoModel().getName();
                }
            }
            //第三步，从App的EntryInfo中读取
            App app = page.getApp();
            if (app != null) {
                EntryInfo entryInfo = app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.title;
                }
            }
            // None of the three sources is available, so the result is an empty string rather than
            // null.
            return "";
        } catch (Throwable t) {
            // This also covers a null page, whose getApp() call throws inside the try and ends
            // here with "".
            RVLogger.e(TAG, t);
        }
        return "";
    }


    /**
     * Only the proxy entry is consulted; url and startParams are not read, and a missing or empty
     * title gives "".
     */
    public static String getAppName(String appId, String url, Bundle startParams) {
        try {

            EntryInfo tinyInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
            if (tinyInfo != null && !TextUtils.isEmpty(tinyInfo.title)) {
                RVLogger.d(TAG, "getAppName from entryInfo: " + tinyInfo);
                return tinyInfo.title;
            }

        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }

        return "";
    }


    /**
     * Same three-step order as getAppName but returns desc; AppModel's description wins whenever
     * the model exists.
     */
    public static String getAppDesc(String appId, Page page) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                //第一步，从MRResourceBizProxy获取
                EntryInfo tinyInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                if (tinyInfo != null && !TextUtils.isEmpty(tinyInfo.desc)) {
                    RVLogger.d(TAG, "getAppIcon from entryInfo: " + tinyInfo);
                    return tinyInfo.desc;
                }
            }


            //第二步，从appModel中读取
            if (page.getApp() != null) {
                AppModel appModel = page.getApp().getData(AppModel.class);
                if (appModel != null) {
                    return appModel.getAppInfoModel().getDesc();
                }
            }

            //第三步，从App的EntryInfo中读取
            App app = page.getApp();
            if (app != null) {
                EntryInfo entryInfo = app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.desc;
                }
            }
            return "";
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return "";
    }

    /**
     * Takes the page first and the app id second, the reverse of the other getters, and follows
     * the same proxy, AppModel, EntryInfo order for the slogan.
     */
    public static String getAppSlogan(Page page, String appId) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                //第一步，从MRResourceBizProxy获取
                EntryInfo tinyInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                if (tinyInfo != null && !TextUtils.isEmpty(tinyInfo.slogan)) {
                    RVLogger.d(TAG, "getAppIcon from entryInfo: " + tinyInfo);
                    return tinyInfo.slogan;
                }
            }


            //第二步，从appModel中读取
            if (page.getApp() != null) {
                AppModel appModel = page.getApp().getData(AppModel.class);
                if (appModel != null) {
                    return appModel.getAppInfoModel().getSlogan();
                }
            }

            //第三步，从App的EntryInfo中读取
            App app = page.getApp();
            if (app != null) {
                EntryInfo entryInfo = app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.slogan;
                }
            }
            return "";
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return "";
    }

    /**
     * Same three-step order; in the AppModel step the icon comes from the app info's logo field.
     */
    public static String getAppIcon(String appId, Page page) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                //第一步，从MRResourceBizProxy获取
                EntryInfo tinyInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
                if (tinyInfo != null && !TextUtils.isEmpty(tinyInfo.iconUrl)) {
                    RVLogger.d(TAG, "getAppIcon from entryInfo: " + tinyInfo);
                    return tinyInfo.iconUrl;
                }
            }


            //第二步，从appModel中读取
            if (page.getApp() != null) {
                AppModel appModel = page.getApp().getData(AppModel.class);
                if (appModel != null) {
                    return appModel.getAppInfoModel().getLogo();
                }
            }

            //第三步，从App的EntryInfo中读取
            App app = page.getApp();
            if (app != null) {
                EntryInfo entryInfo = app.getData(EntryInfo.class, false);
                if (entryInfo != null) {
                    return entryInfo.iconUrl;
                }
            }
            return "";
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return "";
    }


    /**
     * Proxy-only icon lookup, mirroring the url and Bundle overload of getAppName.
     */
    public static String getAppIcon(String appId, String url, Bundle startParams) {
        try {

            EntryInfo tinyInfo = RVProxy.get(MRResourceBizProxy.class).getEntryInfo(appId);
            if (tinyInfo != null && !TextUtils.isEmpty(tinyInfo.iconUrl)) {
                RVLogger.d(TAG, "getAppIcon from entryInfo: " + tinyInfo);
                return tinyInfo.iconUrl;
            }

        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return "";
    }

    /**
     * 网络类型
     */
    public enum NetworkType {
        /**
         * 断网
         */
        NETWORK_NONE,
        /**
         * wifi
         */
        NETWORK_WIFI,
        /**
         * mobile
         */
        NETWORK_MOBILE,
    }

    /**
     * True only when flashTinyApp equals "YES" ignoring case; a null Bundle or a missing key gives
     * false.
     */
    public static boolean containFlashStartFlag(Bundle startParams) {
        if (startParams != null) {
            String flash = startParams.getString("flashTinyApp");
            return "YES".equalsIgnoreCase(flash);
        }
        return false;
    }


}
