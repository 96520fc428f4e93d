/*
 * Abstracts where package update info and page configurations come from, so a fake source and an
 * HTTP source can be swapped.
 */
package com.cytavel.h5offline.core.remote.service;

import com.cytavel.h5offline.core.RemoteOfflineInfoList;

import java.util.List;

public interface RemoteDataSource {
    RemoteOfflineInfoList fetchRemoteOfflineInfo() throws Exception;

    List<PageConfig> fetchPageConfigs(List<String> h5names);
}
