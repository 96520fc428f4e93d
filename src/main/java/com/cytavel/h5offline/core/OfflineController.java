/*
 * Keeps the in-memory list of installed offline packages, persisted as offline.info in the
 * versioned base directory, together with the locators derived from it. The constructor runs three
 * steps in order: it extracts packages bundled in assets when their offline.info differs from the
 * recorded sha, reads offline.info back into offlineInfos, and rebuilds the locator list. Later,
 * updateOfflineInfos merges downloaded packages and deActiveIt2 drops packages, both under this
 * object's lock, and each rewrites offline.info and rebuilds offlinePkgs. sync2 removes local
 * packages that are no longer listed remotely.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.AppContextProvider;
import com.cytavel.h5offline.core.listener.ListenerRegistry;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.OfflineResourceFactory;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;
import com.cytavel.h5offline.download.FileUtils2;
import com.cytavel.h5offline.download.IoUtils;
import com.cytavel.h5offline.download.ResourceSource;
import com.cytavel.publicbundle.logger.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 负责管理 offline 的更新，通过 listener 提供整个 h5offline 的目录数据
 */
public class OfflineController {
    private static final String OFFLINE_INFO_FILE = "offline.info";
    private static final String TAG = "H5Offline";

    //记录离线包的信息，对应于 offline.info
    private List<OfflineResource> offlineInfos;
    //记录有效的离线包信息
    private List<ResourceLocator> offlinePkgs;
    /**
     * Absolute path of offline.info; asset extraction writes it, initHotUpdateOfflineInfoList2
     * reads it, and saveHotUpdateInfoList2 rewrites it.
     */
    private final String infoPath;

    public OfflineController() {
        infoPath = new File(OfflinePaths.getBaseDir(), OFFLINE_INFO_FILE).getAbsolutePath();
        Logger2.i(TAG, "OfflineController path=" + infoPath);
        // Must run before initHotUpdateOfflineInfoList2, because a successful extraction
        // overwrites offline.info with the asset copy, which the next step then loads.
        tryReleaseAssetOfflinePackages2();
        initHotUpdateOfflineInfoList2();
        rebuild2();
    }

    //从安装包 assets 中释放离线包
    private synchronized void tryReleaseAssetOfflinePackages2() {
        Logger2.i(TAG, "tryReleaseAssetOfflinePackages()");

        try {
            //assets.flag 记录已释放的 offline.info 的 sha
            final File assetsFlagFile = new File(OfflinePaths.getBaseDir(), "assets.flag");
            List<OfflineResource> assetOfflineInfoList = new ArrayList<>();

            //如果 offline.info 发生变化，说明有新的离线包被安装到下一个版本的 apk 中了，也需要解压一遍
            String offlineInfoString = IoUtils.readString(
                AppContextProvider.getContext().getAssets().open(OfflinePaths.TAG + "/offline.info"), true);
            // The sha of the asset offline.info text is the extraction key: when assets.flag
            // already holds the same sha, the bundled packages were extracted before and the
            // method returns early.
            String offlineSha = FileUtils2.computeShasum(offlineInfoString);
            if (assetsFlagFile.exists() && TextUtils.equals(
                IoUtils.readString(
                    new BufferedInputStream(new FileInputStream(assetsFlagFile)), true),
                offlineSha)) {
                return;
            }

            //解析出 offline.info 文件，确定那些离线包需要解压
            JSONArray root = new JSONArray(offlineInfoString);
            for (int i = 0; i < root.length(); i++) {
                // Entries for which the factory returns null are skipped, so they are neither
                // copied nor verified.
                OfflineResource localInfo = OfflineResourceFactory.createLocal(root.getJSONObject(i));
                if (localInfo != null) {
                    assetOfflineInfoList.add(localInfo);
                }
            }

            boolean infoAllReady = true;
            for (OfflineResource assetOfflineInfo : assetOfflineInfoList) {
                final ResourceSource zipFileLoader =
                    ResourceSource.of(OfflinePaths.getAssetBaseUrl() + assetOfflineInfo.getName() + ".zip");

                //将离线包从安装包中拷贝到 origin.zip
                final File originFile = new File(OfflinePaths.getOriginZipPath(assetOfflineInfo));
                // Creates the name/sha package directory before origin.zip is opened for writing
                // in it.
                originFile.getParentFile().mkdirs();
                final BufferedOutputStream bufferedOutputStream =
                    new BufferedOutputStream(new FileOutputStream(originFile));
                IoUtils.copy(zipFileLoader.openStream(), bufferedOutputStream, true);

                //每个离线包都会处理，全部成功才算就绪
                final String assetPkgPath = OfflinePaths.getPkgPath(assetOfflineInfo);
                // Using &= keeps the loop going after a failed verify, so every package is still
                // copied, but a single failure leaves infoAllReady false for the whole batch.
                infoAllReady &= IoUtils.verify(originFile.getAbsolutePath(), assetPkgPath);

                //删除旧的索引文件
                ResourceLocator locator = ResourceLocator.create(assetOfflineInfo);
                File oldIndexFile = new File(locator.getIndexPath());
                // Removes any index file from an earlier extraction of this package next to the
                // newly copied zip.
                FileUtils2.delete(oldIndexFile);
            }

            // After any failed verify, neither offline.info nor assets.flag is written, so the
            // next start repeats the whole extraction.
            if (!infoAllReady) {
                return;
            }

            //写到文件缓存一下，如果有本地离线包的更新，重新解压
            IoUtils.writeString(offlineInfoString, infoPath);
            // The flag is written after offline.info, so a crash between the two writes only leads
            // to a repeated extraction on the next start, never a skipped one.
            IoUtils.writeString(offlineSha, assetsFlagFile.getAbsolutePath());
        } catch (Exception e) {
            Logger2.e(TAG, "", e);
        }
    }

    //读取 offline.info 文件
    private void initHotUpdateOfflineInfoList2() {
        // Starts empty, so a missing or unreadable offline.info yields no packages rather than
        // null; entries parsed before a JSON error are kept.
        offlineInfos = new ArrayList<>();
        File infoFile = new File(infoPath);
        if (infoFile.exists()) {
            try {
                InputStream in = new FileInputStream(infoFile);
                String content = IoUtils.readString(in, true);
                JSONArray root = new JSONArray(content);
                for (int i = 0; i < root.length(); i++) {
                    OfflineResource hotUpdateOfflineInfo =
                        OfflineResourceFactory.createLocal(root.getJSONObject(i));
                    if (hotUpdateOfflineInfo != null) {
                        offlineInfos.add(hotUpdateOfflineInfo);
                    }
                }
            } catch (Exception e) {
                Logger2.e(TAG, "", e);
            }
        }

        Logger2.i(TAG, "initHotUpdateOfflineInfoList() mHotUpdateOfflineInfoList="
            + GsonUtils.toJson(offlineInfos));
    }

    //从 offlineInfos 重建 offlinePkgs 列表
    private void rebuild2() {
        Logger2.i(TAG, "rebuild()");
        // Copies offlineInfos and builds the locators into a local list, then replaces the field
        // with one assignment rather than filling the current list in place.
        ArrayList<OfflineResource> offlineResources = new ArrayList<>(offlineInfos);
        List<ResourceLocator> offlinePkgs = new ArrayList<>();

        for (OfflineResource info : offlineResources) {
            offlinePkgs.add(ResourceLocator.create(info));
        }
        this.offlinePkgs = offlinePkgs;
        Logger2.i(TAG, "rebuild() mOfflinePkgList=" + GsonUtils.toJson(offlinePkgs));
    }

    //保存新的 offline.info
    private void saveHotUpdateInfoList2() {
        JSONArray root = new JSONArray();
        for (OfflineResource offlineInfo : offlineInfos) {
            try {
                // An entry whose toJson throws is left out of the saved file, so it is gone from
                // offline.info after the next load.
                root.put(offlineInfo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        IoUtils.writeString(root.toString(), infoPath);
        Logger2.i(TAG, "saveHotUpdateInfoList() content=" + root.toString());
    }

    /**
     * 本地的离线包有更新，替换旧的信息并重建离线包列表
     */
    public void updateOfflineInfos(List<OfflineResource> latestOfflineInfos) {
        // An empty list returns early without saving, rebuilding or notifying listeners.
        if (latestOfflineInfos.size() <= 0) {
            return;
        }
        synchronized (this) {
            //把本地的离线包移除掉，替换成最新的

            for (OfflineResource newInfo : latestOfflineInfos) {
                OfflineResource find = null;
                for (OfflineResource oldInfo : offlineInfos) {
                    if (TextUtils.equals(newInfo.getName(), oldInfo.getName())) {
                        find = oldInfo;
                        break;
                    }
                }
                if (find != null) {
                    offlineInfos.remove(find);
                }
            }
            offlineInfos.addAll(latestOfflineInfos);

            saveHotUpdateInfoList2();
            rebuild2();
            // Listeners receive only the newly added entries, not the whole list, and only after
            // the file and the locators are already updated.
            ListenerRegistry.getInstance().notifyListChanged(latestOfflineInfos);
        }
    }

    /**
     * 从本地离线包信息中移除同名的离线包，并保存、重建列表
     */
    public void deActiveIt2(List<OfflineResource> toRemoveList) {
        if (toRemoveList.size() <= 0) {
            return;
        }

        synchronized (this) {
            for (OfflineResource remoteOfflineInfo : toRemoveList) {
                OfflineResource pkg = null;

                for (OfflineResource local : offlineInfos) {
                    if (TextUtils.equals(remoteOfflineInfo.getName(), local.getName())) {
                        pkg = local;
                        break;
                    }
                }

                if (pkg != null) {
                    offlineInfos.remove(pkg);
                    Logger2.i(TAG, "deActiveIt() remove target=" + GsonUtils.toJson(pkg));
                }
            }
            saveHotUpdateInfoList2();
            // Unlike updateOfflineInfos, removal saves and rebuilds but does not notify
            // ListenerRegistry.
            rebuild2();
        }
    }

    /**
     * A match needs name, version and sha all equal to the remote entry; the same name with
     * another version or sha returns false.
     */
    public boolean hasOfflinePackage(RemoteOfflineInfo offlineInfo) {
        for (ResourceLocator pkg : offlinePkgs) {
            OfflineResource pkg_info = pkg.getResource();
            if (TextUtils.equals(pkg_info.getName(), offlineInfo.getH5Name()) &&
                TextUtils.equals(pkg_info.getVersion(), offlineInfo.getPkgVersion()) &&
                TextUtils.equals(pkg_info.getShasum(), offlineInfo.getPkgShasum())) {
                return true;
            }
        }
        return false;
    }

    public List<ResourceLocator> getOfflinePkgList() {
        // Callers get a read-only view of the current list; because rebuild2 replaces the field, a
        // view taken earlier keeps showing the old list.
        return Collections.unmodifiableList(offlinePkgs);
    }

    /**
     * Linear search by resource id; returns null when no locator matches.
     */
    public ResourceLocator getOfflinePkg(String id) {
        for (ResourceLocator locator : getOfflinePkgList()) {
            if (TextUtils.equals(locator.getResource().getId(), id)) {
                return locator;
            }
        }
        return null;
    }

    /**
     * Matching is by name only: a local package whose name still appears remotely is kept even
     * when its version differs. The rest go to deActiveIt2, which returns early when the list is
     * empty.
     */
    public void sync2(RemoteOfflineInfoList remoteOfflineInfoList) {
        //远端列表中已不存在的本地离线包需要移除
        List<OfflineResource> toRemoveList = new ArrayList<>();
        for (OfflineResource local : offlineInfos) {
            boolean keepIt = false;
            for (RemoteOfflineInfo remote : remoteOfflineInfoList.infos) {
                if (TextUtils.equals(local.getName(), remote.getH5Name())) {
                    keepIt = true;
                    break;
                }
            }
            if (!keepIt) {
                toRemoveList.add(local);
            }
        }
        deActiveIt2(toRemoveList);
        Logger2.i(TAG, "sync() deActiveIt toRemoveList=" + GsonUtils.toJson(toRemoveList));

    }
}
