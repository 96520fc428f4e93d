/*
 * Keeps, per user, how far each opted-in audio URL has played, stored as JSON in shared
 * preferences. A URL must first be marked with recordUrl. asyncRecordWithFilter, asyncRemove and
 * asyncQuery then do their work on one dedicated HandlerThread, so reads and writes happen in
 * order. Each user's records form one JSON map from URL to AudioStateRecord under a key built from
 * the user id; each operation reads the whole map, changes it and writes it back whole. Position
 * writes are throttled: a write for the same user and URL is skipped if the position moved less
 * than 5000 since the last write, unless the track is within 1000 of its end.
 */
package com.mpaas.mriver.integration.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AudioStateRecordManager {

    /**
     * The opt-in set, filled by recordUrl and checked on the calling thread before any work is
     * queued; nothing here removes entries from it.
     */
    private Set<String> mNeedRecordUrlSet = new HashSet<>();
    private static final String TAG = "jsapi:AudioStateRecordManager";
    /**
     * Caps the records kept per user; once the map holds more than this, pendingMaxReached drops
     * the entry updated longest ago.
     */
    private static int MAX_RECORD = 30;//默认30
    private static final String SP_BEE_AUDIO_RECORD = "SP_BEE_AUDIO_RECORD";
    /**
     * The preferences key per user, e.g. "BEE_AUDIO_RECORD_u1" for user id "u1".
     */
    private static final String AUDIO_RECORD_KEY_PATTERN = "BEE_AUDIO_RECORD_%s";
    private Handler mWorkHandler;

    /**
     * The minimum change in position, in the same unit as currentPosition, between two written
     * records for the same user and URL.
     */
    private static final int RECORD_INTERVAL = 5 * 1000;

    /**
     * The last written position, URL and user; only the work thread reads and writes them, to drop
     * repeats and to throttle.
     */
    private int mCurrentTimeRecord;
    private String mUrlRecord;
    private String userIdRecord;

    public void recordUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            RVLogger.d(TAG, "Mark record audio url = " + url);
            mNeedRecordUrlSet.add(url);
        }
    }

    public static class AudioStateRecord {
        //当前播放时间
        public int current;
        //当前播放的文件的总的时长
        public int duration;
        //此条记录的更新时间
        public long updateTime;
        //当前音频url
        public String url;

        private static final String PATTERN = "usr=%s,current=%s,duration=%s,updateTime=%s";

        @Override
        public String toString() {
            return String.format(PATTERN, url, current, duration, updateTime);
        }
    }

    /**
     * Created eagerly, so the work thread starts when the class is initialised.
     */
    static AudioStateRecordManager INSTANCE = new AudioStateRecordManager();

    public static AudioStateRecordManager getInstance() {
        return INSTANCE;
    }


    private AudioStateRecordManager() {
        // One thread runs every task, so each read-modify-write of the preferences finishes before
        // the next one starts.
        HandlerThread thread = new HandlerThread("AudioStateRecordManagerWorkThread");
        thread.start();
        mWorkHandler = new Handler(thread.getLooper());
    }

    public interface AudioRecordCallback {
        void onQueryResult(AudioStateRecord record);
    }

    /**
     * Returns at once for an empty URL or one not marked by recordUrl. Otherwise the user id
     * lookup, the filters and the disk write run on the work thread, and any exception there is
     * logged.
     */
    public void asyncRecordWithFilter(final String url, final int duration, final int currentPosition) {
        if (TextUtils.isEmpty(url)) {
            RVLogger.d(TAG, "Invalid param, ignore");
            return;
        }
        //是否列入记录
        if (!mNeedRecordUrlSet.contains(url)) {
            RVLogger.d(TAG, "Not in record set,ignore.");
            return;
        }

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG, "asyncRecordWithFilter:### running");
                try {
                    String userId = LoggerFactory.getLogContext().getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        RVLogger.w(TAG, "Get userId failed.");
                        return;
                    }

                    // An exact repeat of the last written user, URL and position is dropped, even
                    // near the end of the track.
                    if (isIgnore(userId, url, currentPosition)) {
                        RVLogger.d(TAG, "Ignore same record request.");
                        return;
                    }

                    //临近播放结束时不需要过滤。
                    if (duration - currentPosition > 1000 &&
                            isIgnoreRecord(userId, url, currentPosition)) {
                        //频率控制，定频写入缓存。
                        return;
                    }

                    //记录记录标志位。
                    recordLatest(userId, currentPosition, url);

                    // Throttle example: after a write at 10000 on a 60000 track, a call at 13000
                    // is skipped (gap 3000 < 5000) and one at 15000 is written. A call at 59500 is
                    // written regardless, because 60000 − 59500 = 500 is not over 1000.
                    AudioStateRecord record = new AudioStateRecord();
                    record.updateTime = System.currentTimeMillis();
                    record.current = currentPosition;
                    record.url = url;
                    record.duration = duration;
                    record(userId, record);
                } catch (Throwable t) {
                    RVLogger.e(TAG,t);
                }

                RVLogger.d(TAG, "asyncRecordWithFilter:### finish");
            }
        });
    }

    private boolean isIgnoreRecord(String userId, String url, int currentPosition) {
        if (TextUtils.equals(userId, userIdRecord) && TextUtils.equals(url, mUrlRecord)) {
            int interval = currentPosition - mCurrentTimeRecord;
            // Uses the absolute gap, so a backward seek of less than 5000 is throttled too.
            if (Math.abs(interval) < RECORD_INTERVAL) {
                //低于5s记录，不考虑
                RVLogger.d(TAG, "Ignore record when interval = " + interval + ", position = " + currentPosition);
                return true;
            }
        }
        return false;
    }

    private void recordLatest(String userId, int currentPosition, String url) {
        mCurrentTimeRecord = currentPosition;
        mUrlRecord = url;
        userIdRecord = userId;
    }

    private boolean isIgnore(String userId, String url, int currentPosition) {
        return TextUtils.equals(userId, userIdRecord) && TextUtils.equals(url, mUrlRecord) && currentPosition == mCurrentTimeRecord;
    }

    //用来删除指定url的记录
    public void asyncRemove(final String url) {
        //是否列入记录
        if (!mNeedRecordUrlSet.contains(url)) {
            RVLogger.d(TAG, "Not in record set,ignore..");
            return;
        }

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG, "asyncRemove:### running.");
                try {
                    String userId = LoggerFactory.getLogContext().getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        RVLogger.w(TAG, "Get userId failed.");
                    } else {
                        Map<String, AudioStateRecord> records = queryFromDisk(userId);
                        // The disk is rewritten only when the URL actually had a stored record.
                        AudioStateRecord removedRecord = records.remove(url);
                        //只有数据有改变才写地盘。
                        if (removedRecord != null) {
                            syncToDisk(userId, records);
                        }
                        RVLogger.d(TAG, "Remove record = " + (removedRecord == null ? "Null" : removedRecord.toString()));
                    }
                } catch (Throwable t) {
                    RVLogger.e(TAG,t);
                }

                RVLogger.d(TAG, "asyncRemove:### finish.");
            }
        });
    }

    /**
     * Runs even for URLs that are not opted in. The callback runs on the work thread and gets null
     * when there is no user id, the URL is empty, or no record is stored.
     */
    public void asyncQuery(final String url, final AudioRecordCallback callback) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG, "asyncQuery:### running.");
                AudioStateRecord record = null;
                String userId = LoggerFactory.getLogContext().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    record = query(userId, url);
                } else {
                    RVLogger.w(TAG, "Get userId failed.");
                }

                if (callback != null) {
                    callback.onQueryResult(record);
                }
                RVLogger.d(TAG, "asyncQuery:### finish.");
            }
        });
    }

    //同步的方式
    private void record(String userId, AudioStateRecord record) {

        RVLogger.d(TAG, "record:###" + userId + (record == null ? "NULL" : record.toString()));
        if (!TextUtils.isEmpty(userId)) {
            if (record != null && !TextUtils.isEmpty(record.url)) {
                // Reads the whole stored map, so this write keeps the user's records for other
                // URLs.
                Map<String, AudioStateRecord> records = queryFromDisk(userId);
                records.put(record.url, record);
                pendingMaxReached(records);
                syncToDisk(userId, records);
            }
        }
    }

    //保证最多的记录条数，更新时间最久的记录将被删除。
    private void pendingMaxReached(Map<String, AudioStateRecord> records) {
        // record adds at most one entry per call, so removing one entry keeps a map that held at
        // most 30 at 30. Example: with 31 entries, the one with the smallest updateTime is
        // removed.
        if (records.size() > MAX_RECORD) {
            long minimal = Long.MAX_VALUE;
            String localUrl = "";
            for (Map.Entry<String, AudioStateRecord> entry : records.entrySet()) {
                AudioStateRecord record = entry.getValue();
                if (minimal > record.updateTime) {
                    minimal = record.updateTime;
                    localUrl = record.url;
                }
            }

            if (!TextUtils.isEmpty(localUrl)) {
                records.remove(localUrl);
            }
        }
    }

    private void syncToDisk(String userId, Map<String, AudioStateRecord> records) {
        RVLogger.d(TAG, "syncToDisk:### start");
        String key = String.format(AUDIO_RECORD_KEY_PATTERN, userId);
        // The whole map is serialized with fastjson and written synchronously with commit() on the
        // work thread.
        String value = JSONObject.toJSONString(records);
        LauncherApplicationAgent.getInstance().getSharedPreferences(SP_BEE_AUDIO_RECORD, 4)
                .edit()
                .putString(key, value).commit();
        RVLogger.d(TAG, "syncToDisk:###key=" + key + ", json=" + value);
        RVLogger.d(TAG, "syncToDisk:### finish");
    }

    private AudioStateRecord query(String userId, String url) {
        RVLogger.d(TAG, "query:### " + userId + " " + url);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(url)) {
            Map<String, AudioStateRecord> records = queryFromDisk(userId);
            if (records != null) {
                RVLogger.d(TAG, "query:### Get record from cache, record=" + records.get(url));
                return records.get(url);
            } else {
                RVLogger.d(TAG, "query:### No disk cache found, return null.");
                return null;
            }
        }
        return null;
    }

    private Map<String, AudioStateRecord> queryFromDisk(String userId) {
        RVLogger.d(TAG, "queryFromDisk:###");
        String key = String.format(AUDIO_RECORD_KEY_PATTERN, userId);
        String value = LauncherApplicationAgent.getInstance().getSharedPreferences(SP_BEE_AUDIO_RECORD, 4)
                .getString(key, "");
        RVLogger.d(TAG, "queryFromDisk:###key=" + key + ", val=" + value);

        Map<String, AudioStateRecord> records;
        // A missing key reads as the "" default and becomes an empty mutable map, so callers can
        // put or remove without a null check.
        if (!TextUtils.isEmpty(value)) {
            records = JSONObject.parseObject(value, new TypeReference<Map<String, AudioStateRecord>>() {
            });
        } else {
            records = new HashMap<>();
        }

        RVLogger.d(TAG, "queryFromDisk:### return records = " + records);
        return records;
    }
}
