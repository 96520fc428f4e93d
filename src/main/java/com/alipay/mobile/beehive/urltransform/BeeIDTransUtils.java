/*
 * Turns a video id or address into a PlayerCoreInfo holding the URL to play, its type and whether
 * needUps stays set. generateCoreInfo is the entry point. Ids under the resource prefix are
 * trimmed and, when the config switch allows, resolved to a local file path or an online http URL
 * through the two private helpers. Plain http, rtmp, file and absolute-path inputs only have
 * needUps cleared. Both helpers use an IPC proxy inside the tiny process and call the media
 * services directly otherwise, and they return null when nothing is found.
 */
package com.alipay.mobile.beehive.urltransform;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * 视频资源id转换类
 */
public class BeeIDTransUtils {
    
    public static PlayerCoreInfo generateCoreInfo(String vid, int newType) {
        PlayerCoreInfo coreInfo = new PlayerCoreInfo(vid, newType);
        if (vid.startsWith("https://resource/")) {
            coreInfo.type = PlayerCoreInfo.TYPE_RESOURCE;
            // An empty or missing config value is read as "true", so resolution runs unless the
            // switch holds another string; Boolean.parseBoolean turns anything else, such as
            // "yes", into false, leaving the trimmed id with TYPE_RESOURCE.
            boolean enableNewCoreWhenPlayingLocalIdOrDJangoId = true;
            String val;
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if (configService != null) {
                val = configService.getConfig("enableNewCoreWhenPlayingLocalIdOrDJangoId");
            } else {
                val = "";
            }
            if (TextUtils.isEmpty(val)) {
                val = "true";
            }
            try {
                enableNewCoreWhenPlayingLocalIdOrDJangoId = Boolean.parseBoolean(val);
            } catch (Exception e) {
                LogUtils.error3("BeeVideoPlayerViewWrapper", e);
            }
            LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, key=enableNewCoreWhenPlayingLocalIdOrDJangoId, val=" + val + ", newCore=" + enableNewCoreWhenPlayingLocalIdOrDJangoId);
            // 本地资源 不需要ups
            coreInfo.needUps = false;
            LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, local resource, vid=" + vid);
            // An input of exactly the prefix leaves an empty id, so url keeps the original vid and
            // no resolution below runs.
            String newVid = vid.replace("https://resource/", "");
            if (!TextUtils.isEmpty(newVid)) {
                // Only one of the two suffixes is handled, and replace removes the text wherever
                // it occurs in the id.
                if (newVid.endsWith(".video")) {
                    newVid = newVid.replace(".video", "");
                } else if (newVid.endsWith(".image")) {
                    newVid = newVid.replace(".image", "");
                }
                coreInfo.url = newVid;
            }
            LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, after trim, newVid=" + newVid);
            if (!TextUtils.isEmpty(newVid) && enableNewCoreWhenPlayingLocalIdOrDJangoId) {
                // Ids with this prefix are decoded to a path; all others go through the path-by-id
                // lookup and then the online fallback.
                if (newVid.startsWith("apml")) {
                    LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, is LocalId");
                    String localPath = decodeLocalIdToPath(newVid);
                    LogUtils.warn2("BeeVideoPlayerViewWrapper", "generateCoreInfo, call ipc, path=" + localPath);
                    if (!TextUtils.isEmpty(localPath) && (localPath.startsWith("/") || localPath.startsWith("file://"))) {
                        if (localPath.startsWith("file://")) {
                            localPath = localPath.replace("file://", "");
                            LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, trim file://, localPath=" + localPath);
                        }
                        coreInfo.url = localPath;
                        coreInfo.type = PlayerCoreInfo.TYPE_LOCAL;
                    }
                } else {
                    // 非LocalId的 即DJangoId
                    if (newVid.contains("|")) {
                        // Keeps the text before the first "|", so "abc|def" becomes "abc"; an id
                        // that starts with "|" becomes empty and skips the lookup.
                        newVid = newVid.substring(0, newVid.indexOf("|"));
                        LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, DJangoId, newVid=" + newVid);
                    }
                    if (!TextUtils.isEmpty(newVid)) {
                        String localPath = getVideoPathById(newVid);
                        LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, after getVideoPathById, localPath=" + localPath);
                        // Only an absolute path counts as a local hit; a null or relative result
                        // falls through to building an online URL.
                        if (!TextUtils.isEmpty(localPath) && localPath.startsWith("/")) {
                            coreInfo.url = localPath;
                            coreInfo.type = PlayerCoreInfo.TYPE_LOCAL;
                        } else { // 本地找不到 走在线
                            MultimediaVideoService multimediaVideoService = MicroServiceUtil.getService(MultimediaVideoService.class);
                            if (multimediaVideoService != null) {
                                try {
                                    String url = multimediaVideoService.buildUrl(newVid, null);
                                    LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo, call buildUrl, url=" + url);
                                    // Only a result starting with http is used and tagged with
                                    // type 3, the same value as TYPE_LOCAL; otherwise the trimmed
                                    // id stays with TYPE_RESOURCE.
                                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                        coreInfo.url = url;
                                        coreInfo.type = 3;
                                    }
                                } catch (Exception e) {
                                    LogUtils.error3("BeeVideoPlayerViewWrapper", e);
                                }
                            }
                        }
                    }
                }
            }
        } else if (vid.startsWith("http") || vid.startsWith("rtmp") || vid.startsWith("/")
                || vid.startsWith("file")) {
            coreInfo.needUps = false;
            if (vid.startsWith("file://")) {
                coreInfo.url = vid.replace("file://", "");
            }
        }
        LogUtils.debug2("BeeVideoPlayerViewWrapper", "generateCoreInfo finished, info=" + coreInfo);
        return coreInfo;
    }

    /**
     * Resolves an id to a stored video path, through the IPC server inside the tiny process and
     * through MultimediaVideoService otherwise. A missing service or proxy, or any Throwable from
     * the call, gives null.
     */
    private static String getVideoPathById(String vid) {
        LogUtils.debug2("BeeVideoPlayerViewWrapper", "getVideoPathById, djangoId=" + vid);
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService h5EventHandlerService = MicroServiceUtil.getService(H5EventHandlerService.class);
            if (h5EventHandlerService != null) {
                try {
                    H5IpcServer ipcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                    if (ipcServer != null) {
                        String path = ipcServer.getVideoPathById(vid);
                        LogUtils.debug2("BeeVideoPlayerViewWrapper", "getVideoPathById throw IPC, path=" + path);
                        return path;
                    }
                } catch (Throwable e) {
                    LogUtils.error3("BeeVideoPlayerViewWrapper", e);
                }
            }
            // Inside the tiny process the direct service is never tried, even when the proxy is
            // missing or fails.
            return null;
        }
        MultimediaVideoService multimediaVideoService = MicroServiceUtil.getService(MultimediaVideoService.class);
        if (multimediaVideoService != null) {
            try {
                String path = multimediaVideoService.getVideoPathById(vid);
                LogUtils.debug2("BeeVideoPlayerViewWrapper", "getVideoPathById, path=" + path);
                return path;
            } catch (Throwable e) {
                LogUtils.error3("BeeVideoPlayerViewWrapper", e);
            }
        }
        return null;

    }

    /**
     * Decodes a local id to a file path by the same two routes as getVideoPathById: the IPC
     * server's decodeToPath in the tiny process, or APMToolService otherwise. It returns null when
     * the needed service is missing.
     */
    private static String decodeLocalIdToPath(String localId) {
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService h5EventHandlerService = MicroServiceUtil.getService(H5EventHandlerService.class);
            if (h5EventHandlerService != null) {
                try {
                    H5IpcServer ipcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                    if (ipcServer != null) {
                        return ipcServer.decodeToPath(localId);
                    }
                } catch (Throwable e) {
                    LogUtils.error3("BeeVideoPlayerViewWrapper", e);
                }
            }
            return null;
        }

        APMToolService mToolService = MicroServiceUtil.getService(APMToolService.class);
        if (null != mToolService) {
            String path = mToolService.decodeToPath(localId);
            LogUtils.debug2("BeeVideoPlayerViewWrapper", "localId :"+localId+" path:"+path);
            return path;
        }
        LogUtils.error2("BeeVideoPlayerViewWrapper", "apmToolService ==null ");
        return null;
    }

    /**
     * generateCoreInfo builds this result and fills its public fields in place. needUps is cleared
     * only for resource ids and direct addresses.
     */
    public static class PlayerCoreInfo {
        public static final int TYPE_RESOURCE  = 1;
        public static final int TYPE_LOCAL = 3;

        public String url; // 播放的url
        public int type; // 类型
        public boolean needUps = true;

        public PlayerCoreInfo(String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public String toString() {
            return "PlayerCoreInfo{" +
                    "url='" + url + '\'' +
                    ", type=" + type +
                    ", needUps=" + needUps +
                    '}';
        }
    }

}
