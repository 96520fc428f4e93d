/*
 * Supplies a fixed remote package list without contacting a server: one entry with a full package
 * and a patch from a hard-coded older id.
 */
package com.cytavel.h5offline.core.remote.service;

import com.cytavel.h5offline.core.RemoteOfflineInfoList;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.List;

public class FakeRemoteService implements RemoteDataSource {

    @Override
    public RemoteOfflineInfoList fetchRemoteOfflineInfo() throws Exception {
        RemoteOfflineInfoList holder = new RemoteOfflineInfoList();
        RemoteOfflineInfo.Patch patch = new RemoteOfflineInfo.Patch("oldId", "patchId", "http://203.0.113.45:8080/patch.zip", "patchshasum");
        RemoteOfflineInfo remoteOfflineInfo = new RemoteOfflineInfo("newId", "test", "1.0.1", "http://203.0.113.45:8080/new.zip", "fullshasum", true, patch);
        holder.infos.add(remoteOfflineInfo);
        return holder;
    }

    @Override
    public List<PageConfig> fetchPageConfigs(List<String> h5names){
        // No page configurations are supplied, so callers receive null here.
        return null;
    }

}
