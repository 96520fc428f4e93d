/*
 * Reads app metadata from an AppModel to classify the app and to decide whether to download it,
 * and compares dotted version strings. Classification uses the appChannel value in the extend
 * infos and the enableDSL and enableCube flags in the container launch params. The download
 * decision uses the container download type and the current Wi-Fi state. compareVersion backs
 * VERSION_COMPARATOR, so sorting a list of versions follows the same lenient rules.
 */
package com.mpaas.mriver.resource.api.appinfo;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.util.MRDeviceUtil;

import java.util.Comparator;

public class AppInfoUtil {
    private static final String TAG = "MRV.AriverRes:" + AppInfoUtil.class.getSimpleName();

    public static int getAppChannel(AppModel appModel) {
        return JSONUtils.getInt(appModel.getExtendInfos(), "appChannel");
    }

    /**
     * 判断是否为小程序
     * @return TRUE or FALSE
     */
    public static boolean isTinyApp(AppModel appModel) {
        // Channel 4 or DSL enabled counts as a tiny app, which matches the WEB_TINY cases in
        // getAppType but does not apply the Cube check that comes first there.
        return getAppChannel(appModel) == 4 || isEnableDSL(appModel);
    }

    public static boolean isEnableDSL(AppModel appModel) {
        if(appModel == null){
            return false;
        }
        // Any failure while reading the container or its launch params is logged and treated as
        // not enabled.
        try{
            JSONObject launchParams = appModel.getContainerInfo().getLaunchParams();
            //yes or no
            return "yes".equalsIgnoreCase(JSONUtils.getString(launchParams, "enableDSL"));
        }catch (Throwable t){
            RVLogger.e(TAG, "isTiny..e=" + t);
            return false;
        }
    }

    /**
     * Compare two versions; versions containing "*", empty or invalid ones compare as equal.<br/>
     *
     * @param version1
     * @param version2
     * @return int return value:
     * 1: version1 is bigger than version2
     * 0: version1 is equal to version2
     * -1: version1 is smaller than version2
     */
    public static int compareVersion(String version1, String version2) {
        try {
            if (version1 == null || version1.length() == 0 || version2 == null || version2.length() == 0) {
                return 0;
            }

            if (version1.contains("*") || version2.contains("*")) {
                return 0;
            }

            // Segments are compared as numbers, not as text, so 1.10 against 1.9 returns 1 because
            // 10 > 9 at the second segment.
            String[] thisParts = version1.split("\\.");
            String[] thatParts = version2.split("\\.");
            int thisLen = thisParts.length;
            int thatLen = thatParts.length;
            int length = thisLen <= thatLen ? thisLen : thatLen;
            int i;
            for (i = 0; i < length; i++) {
                long thisPart = Long.parseLong(thisParts[i]);
                long thatPart = Long.parseLong(thatParts[i]);
                if (thisPart > thatPart) {
                    return 1;
                }

                if (thisPart < thatPart) {
                    return -1;
                }
            }

            // When the shared prefix matches, only a nonzero extra segment breaks the tie: 1.2.0
            // against 1.2 returns 0, while 1.2.1 against 1.2 returns 1.
            if (thisLen > thatLen) {
                for (i = length; i < thisLen; i++) {
                    if (Long.parseLong(thisParts[i]) > 0) {
                        return 1;
                    }
                }
            } else if (thisLen < thatLen) {
                for (i = length; i < thatLen; i++) {
                    if (Long.parseLong(thatParts[i]) > 0) {
                        return -1;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "compareVersion exception!" ,e);
        }

        return 0;
    }

    public static final Comparator<String> VERSION_COMPARATOR = new Comparator<String>() {
        @Override
        public final int compare(String a, String b) {
            return AppInfoUtil.compareVersion(a, b);
        }
    };

    public static boolean needDownloadApp(AppModel appModel) {
        return needDownloadApp(appModel, "unknown");
    }

    /**
     * False is returned for a null model, for a download type of 0 when not on Wi-Fi, and for any
     * type other than 0 or 1; models built by MRResourceLegacyUtils carry the legacy auto_install
     * value as this download type.
     */
    public static boolean needDownloadApp(AppModel appModel, String netType) {
        if (appModel == null) {
            return false;
        }

        // download type 1: always download
        if (appModel.getContainerInfo().getDownloadType() == 1) {
            return true;
        }

        // download type 0: download only on wifi
        if (MRDeviceUtil.isInWifi() && appModel.getContainerInfo().getDownloadType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * App type
     */
    public static AppType getAppType(AppModel appModel) {
        if (appModel == null) {
            return AppType.UNKNOWN;
        } else {
            // The checks run in order, so enableCube set to yes makes the app NATIVE_CUBE even
            // when the channel is 4 or DSL is on; a missing key defaults to NO.
            if ("YES".equalsIgnoreCase(JSONUtils.getString(appModel.getContainerInfo().getLaunchParams(), "enableCube", "NO"))) {
                // Cube
                return AppType.NATIVE_CUBE;
            } else if (getAppChannel(appModel) == 4) {
                return AppType.WEB_TINY;
            } else if (isEnableDSL(appModel)) {
                return AppType.WEB_TINY;
            } else {
                // H5
                return AppType.WEB_H5;
            }
        }
    }
}
