package com.cytavel.middle.securitycenter.audio;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository;
import com.cytavel.middle.securitycenter.net.request.AudioConfigRequest;
import com.cytavel.networking.http.core.HiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 录音配置管理
 */
public class RecordConfig {

    /**
     * The same string is the server config key and the cache key in the risk-control data space.
     */
    private static final String REPORT_FREQUENCY_KEY = "sound.new.reportFrequency";

    private Integer cachedReportFrequency;

    private RecordConfig() {}

    private static class SingletonHolder {
        private static final RecordConfig INSTANCE = new RecordConfig();
    }

    public static RecordConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 主动拉取上报频率配置
     */
    public void fetchReportFrequency() {

        // The repository returns the response directly, so this method blocks until the request
        // finishes. A value is cached only on success with a non-empty entry for the key.
        AudioConfigRequest request = new AudioConfigRequest();

        List<String> keys = new ArrayList<>(Collections.singletonList(REPORT_FREQUENCY_KEY));

        request.setConfigKeys(keys);

        HiResponse<Map<String, String>> response = SecurityCenterRepository.instance.getAudioConfig(request);

        if (response != null && response.isSuccess()) {
            String frequencyValue = response.getData().get(REPORT_FREQUENCY_KEY);
            if (frequencyValue != null && !TextUtils.isEmpty(frequencyValue)) {
                cacheReportFrequency(frequencyValue);
            }
        }
    }

    /**
     * 获取分段间隔时间，单位：毫秒
     *
     * @return 分段间隔时间，单位：毫秒
     */
    public synchronized int getSplitInterval() {
        // 默认分段间隔时间30秒
       return (int) (30 * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * The recorder's longest file, in milliseconds: when it is reached the recording goes on in a
     * new split, so it is the split interval.
     */
    public synchronized int getMaxDuration() {
        return getSplitInterval();
    }

    /**
     * Whether upload names are the short form (user, time, split). No switch selects it here, so
     * names carry role, user, order, start time and split.
     */
    public synchronized boolean isSimpleNaming() {
        return false;
    }

    /**
     * 获取录音开关标志位
     *
     * @return true:开 false:关
     */
    public synchronized boolean isRecordingEnabled() {
        // Fixed value; no configuration is consulted.
        return true;
    }

    /**
     * 获取录音上传标志位
     *
     * @return true: 上传 false:不上传
     */
    public synchronized boolean isUploadEnabled() {
        // Fixed value; no configuration is consulted.
        return true;
    }

    /**
     * 缓存上报频率
     */
    private void cacheReportFrequency(String frequencyValue) {
        // A non-integer value throws NumberFormatException, and it is not caught here or in
        // fetchReportFrequency.
        HelloCache.INSTANCE.putInteger(REPORT_FREQUENCY_KEY, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, Integer.valueOf(
                Integer.parseInt(frequencyValue)), null, null);
    }
}
