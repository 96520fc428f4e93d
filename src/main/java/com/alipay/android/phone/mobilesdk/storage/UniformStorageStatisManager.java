/*
 * Counts shared-preference, file and ORM storage operations per business key and collects slow
 * method timings, then sends both as analytics events. Callers record counts through
 * incrementAndGet and slow calls through methodInvokeTimeEvent, which appends on a pool thread.
 * Counts live in three concurrent maps, each with its own lock, and timings live in a map of lists
 * under a fourth lock. canReport tests count and time thresholds, and report samples about one
 * call in a hundred before sending and clearing everything. Every entry point does nothing unless
 * the remote switch config, read once in the constructor, sets status to true.
 */
package com.alipay.android.phone.mobilesdk.storage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class UniformStorageStatisManager {

    /**
     * Operation codes passed as operatorType to incrementAndGet; each selects one of the four
     * AtomicLong counters in UniformStorageInvokeParam.
     */
    public static final int OPERATION_TYPE_READ = 0;
    public static final int OPERATION_TYPE_READ_FAIL = 1;
    public static final int OPERATION_TYPE_WRITE = 2;
    public static final int OPERATION_TYPE_WRITE_FAIL = 3;
    /**
     * Storage codes passed as type to incrementAndGet; each selects a counter map, a key suffix
     * and a detail prefix.
     */
    public static final int TYPE_SP = 0;
    public static final int TYPE_FILE = 1;
    public static final int TYPE_ORM = 2;

    private final static String TAG = "UniformStorageStatisManager";
    /** 上传的开关配置 */
    private static final String UNIFORMSTORAGE_SWITCH = "uniformstorage_switch";

    /**
     * Thresholds with defaults, overwritten by initConfigParam: kv_num and orm_num are operation
     * counts, max_time is milliseconds, and exception_time is compared directly with spendTime.
     */
    private long kv_num = 250;
    private long orm_num = 100;
    private long max_time = TimeUnit.MINUTES.toMillis(30);
    private long exception_time = 100;
    /**
     * Stays false unless the config JSON sets it; while false, recording and reporting return at
     * once.
     */
    private boolean status;
    /**
     * elapsedRealtime at construction and after each sampled report; canReport measures the
     * reporting gap from it.
     */
    private long lastReportTime;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile UniformStorageStatisManager instance;
    /** 获取耗时时的耗时map, 用于上传tianyan */
    private Map<String, List<UniformStorageMethodTimeoutParam>> methodTimeoutParamMap;
    /**SP埋点MAP*/
    private Map<String, UniformStorageInvokeParam> invokeParamSpMap;
    /**File埋点MAP*/
    private Map<String, UniformStorageInvokeParam> invokeParamFileMap;
    /**ORM埋点MAP*/
    private Map<String, UniformStorageInvokeParam> invokeParamOrmMap;

    private TaskScheduleService taskScheduleService;
    private ThreadPoolExecutor threadPoolExecutor;
    /**
     * Each lock guards one map: methodInvokeTimeOut guards the timeout lists, and the other three
     * make the get-then-put in incrementAndGetCommon atomic per map.
     */
    private Object methodInvokeTimeOut = new Object();
    private Object fileInvokeLock = new Object();
    private Object spInvokeLock = new Object();
    private Object ormInvokeLock = new Object();

    /**
     * Needs the launcher agent's TaskScheduleService to obtain the executor; initConfigParam runs
     * last and may overwrite the defaults set here.
     */
    private UniformStorageStatisManager() {
        status = false;
        kv_num = 250;
        orm_num = 100;
        lastReportTime = SystemClock.elapsedRealtime();
        methodTimeoutParamMap = new ConcurrentHashMap<String, List<UniformStorageMethodTimeoutParam>>();
        invokeParamSpMap = new ConcurrentHashMap<String, UniformStorageInvokeParam>();
        invokeParamFileMap = new ConcurrentHashMap<String, UniformStorageInvokeParam>();
        invokeParamOrmMap = new ConcurrentHashMap<String, UniformStorageInvokeParam>();
        taskScheduleService = (TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        threadPoolExecutor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
        initConfigParam();
    }
    
    public static UniformStorageStatisManager getInstance() {
        if (instance == null) {
            synchronized (UniformStorageStatisManager.class) {
                if (instance == null) {
                    instance = new UniformStorageStatisManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Callers are expected to check canReport first; report itself only checks status and the
     * sample. The sample passes when the elapsed-millisecond clock is a multiple of 100, e.g.
     * 123400 passes and 123401 returns. An unsampled call leaves counts and lastReportTime
     * untouched, so canReport stays true and later calls retry.
     */
    public void report() {
        if (!status) {
            return;
        }
        long curTime = SystemClock.elapsedRealtime();
        boolean sampleFlag = curTime % 100 == 0;
        // 采样
        if (!sampleFlag) {
            LoggerFactory.getTraceLogger().info(TAG, "!sampleFlag, curTime=" + curTime);
            return;
        }
        reportSampleLog();
        clearMap();
        // Building the detail and clearing under one lock keeps pool-thread appends from
        // interleaving with the iteration or being dropped between read and clear.
        synchronized (methodInvokeTimeOut) {
            reportTimeoutMethod();
            methodTimeoutParamMap.clear();
        }
        lastReportTime = SystemClock.elapsedRealtime();
    }
    
    /**
     * SP and file read+write counts are summed against kv_num, and ORM is checked separately
     * against orm_num; failure counts are excluded. Example: SP 200 plus file 60 is 260, which is
     * at least 250, so this returns true even with no ORM traffic.
     */
    public boolean canReport() {
        if (!status) {
            LoggerFactory.getTraceLogger().info(TAG, "canReport, status=" + status);
            return false;
        }
        long totalNum = 0l;
        long spTotalNum = getSpTotalNum();
        long fileTotalNum = getFileTotalNum();
        long ormTotalNum = getOrmTotalNum();
        totalNum = spTotalNum + fileTotalNum;
        long curTime = SystemClock.elapsedRealtime();
        boolean time_gap_reach = (curTime - lastReportTime) >= max_time;
        if (totalNum >= kv_num || ormTotalNum >= orm_num || time_gap_reach) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 每1%的概率上报，产生分段的统计日志
     */
    private void reportSampleLog() {
        UniformStorageBehavorParam spParam = getSpBehavorParam();
        UniformStorageBehavorParam fileParam = getFileBehavorParam();
        UniformStorageBehavorParam ormParam = getOrmBehavorParam();
        StringBuilder allBuilder = new StringBuilder();
        // Each per-key fragment ends with a comma, so only the last one is trimmed after
        // concatenation.
        allBuilder.append(spParam.stringBuilder.toString()).append(fileParam.stringBuilder.toString()).append(ormParam.stringBuilder.toString());
        String allStr = allBuilder.toString();
        if (allStr.endsWith(",")) {
            int length = allStr.length();
            allStr = allStr.substring(0, length-1);
        }
        // Carries the twelve per-type totals plus the joined per-key detail; an unfilled type
        // reports zeros.
        AntEvent.Builder eventBuilder = new AntEvent.Builder();
        eventBuilder.setEventID("1010148");
        eventBuilder.setBizType("framework-base-service");
        eventBuilder.setLoggerLevel(2);
        eventBuilder.addExtParam("source_appid", "");
        eventBuilder.addExtParam("referer_url", "");
        eventBuilder.addExtParam("s_r", String.valueOf(spParam.sp_read_total));
        eventBuilder.addExtParam("s_rf", String.valueOf(spParam.sp_read_fail_total));
        eventBuilder.addExtParam("s_w", String.valueOf(spParam.sp_write_total));
        eventBuilder.addExtParam("s_wf", String.valueOf(spParam.sp_write_fail_total));
        eventBuilder.addExtParam("f_r", String.valueOf(fileParam.file_read_total));
        eventBuilder.addExtParam("f_rf", String.valueOf(fileParam.file_read_fail_total));
        eventBuilder.addExtParam("f_w", String.valueOf(fileParam.file_write_total));
        eventBuilder.addExtParam("f_wf", String.valueOf(fileParam.file_write_fail_total));
        eventBuilder.addExtParam("o_r", String.valueOf(ormParam.orm_query_total));
        eventBuilder.addExtParam("o_rf", String.valueOf(ormParam.orm_query_fail_total));
        eventBuilder.addExtParam("o_w", String.valueOf(ormParam.orm_update_total));
        eventBuilder.addExtParam("o_wf", String.valueOf(ormParam.orm_update_fail_total));
        eventBuilder.addExtParam("detail", allStr);
        eventBuilder.build().send();
    }
    
    /**
     * 每1%的概率上报，产生耗时统计日志
     */
    private void reportTimeoutMethod() {
        // The event is sent even when there are no slow calls, with an empty detail.
        String timeoutDetail = getTimeOutMethodDetail();
        AntEvent.Builder builder1 = new AntEvent.Builder();
        builder1.setEventID("1010149");
        builder1.setBizType("framework-base-service");
        builder1.setLoggerLevel(2);
        builder1.addExtParam("source_appid", "");
        builder1.addExtParam("referer_url", "");
        builder1.addExtParam("detail", timeoutDetail);
        builder1.build().send();
    }
    
    /**
     * 获取方法的耗时详情
     */
    private String getTimeOutMethodDetail() {
        if (methodTimeoutParamMap.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            Set<Map.Entry<String, List<UniformStorageMethodTimeoutParam>>> timeoutSet = methodTimeoutParamMap.entrySet();
            Iterator<Map.Entry<String, List<UniformStorageMethodTimeoutParam>>> it = timeoutSet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<UniformStorageMethodTimeoutParam>> entry = it.next();
                if (entry != null) {
                    String key = entry.getKey();
                    List<UniformStorageMethodTimeoutParam> paramList = entry.getValue(); // 详情
                    Iterator<UniformStorageMethodTimeoutParam> iterator = paramList.iterator();
                    // Produces key@t1#t2 per key, e.g. two calls of 150 and 220 give
                    // "biz:Cls:get:1@150#220"; a list holding only nulls yields just "key@".
                    builder.append(key).append("@");
                    StringBuilder detailBuilder = new StringBuilder();
                    while (iterator.hasNext()) {
                        UniformStorageMethodTimeoutParam next = iterator.next();
                        if (next != null) {
                            detailBuilder.append(next.spendTime).append("#");
                        }
                    }
                    String detailStr = detailBuilder.toString();
                    if (detailStr.endsWith("#")) {
                        builder.append(detailBuilder.substring(0, detailBuilder.length() - 1));
                    }
                    builder.append(",");
                }
            }
            String dataStr = builder.toString();
            // setLength drops the final comma in place, e.g. "a@1,b@2," becomes "a@1,b@2".
            if (dataStr.endsWith(",")) {
                int length = dataStr.length();
                builder.setLength(length - 1);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getTimeOutMethodDetail, error=" + e);
        }
        return builder.toString();
    }
    
    /**
     * Each map is cleared under the same lock its writers use, so a clear cannot run in the middle
     * of a get-then-put.
     */
    private void clearMap() {
        synchronized (spInvokeLock) {
            invokeParamSpMap.clear();
        }
        synchronized (fileInvokeLock) {
            invokeParamFileMap.clear();
        }
        synchronized (ormInvokeLock) {
            invokeParamOrmMap.clear();
        }
    }
    
    /**
     * 记录方法的耗时
     * @param param
     */
    public void methodInvokeTimeEvent(final UniformStorageMethodTimeoutParam param) {
        if (!status) {
            return;
        }
        long execTime = param.spendTime;
        if (execTime <= exception_time) {
            return;
        }
        
        // 线程池
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                addMethodInvokeTime(param);
            }
        });
    }
    
    /**
     * Repeated calls with the same key append to one list, which grows until a sampled report
     * clears the map.
     */
    private void addMethodInvokeTime(UniformStorageMethodTimeoutParam param) {
        synchronized (methodInvokeTimeOut) {
            // key的定义
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(param.bizType).append(":").append(param.className).append(":").append(param.methodName).append(":").append(param.methodParamNum);
            String key = keyBuilder.toString();
            List<UniformStorageMethodTimeoutParam> timeoutParamList = methodTimeoutParamMap.get(key);
            if (timeoutParamList == null) {
                timeoutParamList = new ArrayList<UniformStorageMethodTimeoutParam>();
                methodTimeoutParamMap.put(key, timeoutParamList);
            }
            timeoutParamList.add(param);
        }
    }
    
    /**
     * 增加埋点统计
     * @param bizType
     * @param type 类型
     * @param operatorType 操作类型
     */
    public void incrementAndGet(String bizType, int type, int operatorType) {
        if (!status) {
            return;
        }
        long startTime = System.currentTimeMillis();
        try {
            if (type == TYPE_SP) {
                synchronized (spInvokeLock) {
                    incrementAndGetCommon(invokeParamSpMap, bizType + "_sp", operatorType);
                }
            } else if (type == TYPE_FILE) {
                synchronized (fileInvokeLock) {
                    incrementAndGetCommon(invokeParamFileMap, bizType + "_file", operatorType);
                }
            } else if (type == TYPE_ORM) {
                synchronized (ormInvokeLock) {
                    incrementAndGetCommon(invokeParamOrmMap, bizType + "_orm", operatorType);
                }
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "incrementAndGet, th=" + th);
        }
        LoggerFactory.getTraceLogger().info(TAG, "bizType=" + bizType + ",type=" + type + ",flag=" + operatorType + ",spendtime=" + (System.currentTimeMillis() - startTime));
    }
    
    /**
     * Callers must hold the lock for this map. An unrecognized operatorType still creates a zero
     * entry for the key. The counters are AtomicLong so getTotalNum and getBehavorParam can read
     * them without that lock.
     */
    private void incrementAndGetCommon(Map<String, UniformStorageInvokeParam> map, String key, int operatorType) {
        UniformStorageInvokeParam param = map.get(key);
        if (param == null) {
            param = new UniformStorageInvokeParam(key);
            map.put(key, param);
        }
        if (operatorType == OPERATION_TYPE_READ) {
            param.read.incrementAndGet();
        } else if (operatorType == OPERATION_TYPE_READ_FAIL) {
            param.readFail.incrementAndGet();
        } else if (operatorType == OPERATION_TYPE_WRITE) {
            param.write.incrementAndGet();
        } else if (operatorType == OPERATION_TYPE_WRITE_FAIL) {
            param.writeFail.incrementAndGet();
        }
    }
    
    /**
     * If aggregation throws, the empty param is returned, so the report still goes out with zeros
     * and no detail for this type.
     */
    private UniformStorageBehavorParam getSpBehavorParam() {
        UniformStorageBehavorParam param = new UniformStorageBehavorParam();
        try {
            param = getBehavorParam(invokeParamSpMap, TYPE_SP);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getSpBehavorParam, error=" + e);
        }
        return param;
    }
    
    private UniformStorageBehavorParam getFileBehavorParam() {
        UniformStorageBehavorParam param = new UniformStorageBehavorParam();
        try {
            param = getBehavorParam(invokeParamFileMap, TYPE_FILE);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileBehavorParam, error=" + e);
        }
        return param;
    }
    
    private UniformStorageBehavorParam getOrmBehavorParam() {
        UniformStorageBehavorParam param = new UniformStorageBehavorParam();
        try {
            param = getBehavorParam(invokeParamOrmMap, TYPE_ORM);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getOrmTotalNum, error=" + e);
        }
        return param;
    }
    
    /**
     * Walks the ConcurrentHashMap without its lock; the iteration is weakly consistent and may
     * miss or include increments made concurrently.
     */
    private UniformStorageBehavorParam getBehavorParam(Map<String, UniformStorageInvokeParam> map, int type) {
        UniformStorageBehavorParam param = new UniformStorageBehavorParam();
        Set<Map.Entry<String, UniformStorageInvokeParam>> paramSet = map.entrySet();
        Iterator<Map.Entry<String, UniformStorageInvokeParam>> it = paramSet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, UniformStorageInvokeParam> entry = it.next();
            UniformStorageInvokeParam sp = entry.getValue();
            long read = sp.read.get();
            long readFail = sp.readFail.get();
            long write = sp.write.get();
            long writeFail = sp.writeFail.get();
            fillBehavorParam(param, entry.getKey(), type, read, readFail, write, writeFail);
        }
        return param;
    }
    
    /**
     * ORM reads and writes map to the query and update totals. Example fragment for key "biz_sp"
     * with 3 reads and nothing else: "key##biz_sp@s_r##3@s_rf##0@s_w##0@s_wf##0,". An unknown type
     * keeps prefix "s" and adds to no totals.
     */
    private void fillBehavorParam(UniformStorageBehavorParam param, String key, int type, long read, long readFail, long write, long writeFail) {
        String prefix = "s";
        if (type == TYPE_SP) {
            param.sp_read_total += read;
            param.sp_read_fail_total += readFail;
            param.sp_write_total += write;
            param.sp_write_fail_total += writeFail;
            prefix = "s";
        } else if (type == TYPE_FILE) {
            param.file_read_total += read;
            param.file_read_fail_total += readFail;
            param.file_write_total += write;
            param.file_write_fail_total += writeFail;
            prefix = "f";
        } else if (type == TYPE_ORM) {
            param.orm_query_total += read;
            param.orm_query_fail_total += readFail;
            param.orm_update_total += write;
            param.orm_update_fail_total += writeFail;
            prefix = "o";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("key##").append(key).append("@")
                .append(prefix).append("_r##").append(read).append("@")
                .append(prefix).append("_rf##").append(readFail).append("@")
                .append(prefix).append("_w##").append(write).append("@")
                .append(prefix).append("_wf##").append(writeFail);
        param.stringBuilder.append(builder.toString()).append(",");
    }
    
    /**
     * Returns 0 on error, so canReport treats a failed sum like an empty map.
     */
    private long getSpTotalNum() {
        try {
            return getTotalNum(invokeParamSpMap);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getSpTotalNum, error=" + e);
        }
        return 0l;
    }
    
    private long getFileTotalNum() {
        try {
            return getTotalNum(invokeParamFileMap);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileTotalNum, error=" + e);
        }
        return 0l;
    }
    
    private long getOrmTotalNum() {
        try {
            return getTotalNum(invokeParamOrmMap);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "getOrmTotalNum, error=" + e);
        }
        return 0l;
    }
    
    /**
     * Counts successful reads and writes only; readFail and writeFail are left out of the
     * threshold total.
     */
    private long getTotalNum(Map<String, UniformStorageInvokeParam> map) {
        long totalNum = 0l;
        Set<Map.Entry<String, UniformStorageInvokeParam>> paramSet = map.entrySet();
        Iterator<Map.Entry<String, UniformStorageInvokeParam>> it = paramSet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, UniformStorageInvokeParam> entry = it.next();
            UniformStorageInvokeParam sp = entry.getValue();
            totalNum = totalNum + sp.read.get() + sp.write.get();
        }
        return totalNum;
    }
    
    /**
     * A missing or empty switch leaves status false and all defaults in place. A JSON parse
     * failure throws before any field is assigned, with the same result. max_time is configured in
     * minutes and converted, e.g. 10 becomes 600000 ms.
     */
    private void initConfigParam() {
        String switchValue = getConfigValue(UNIFORMSTORAGE_SWITCH, "");
        LoggerFactory.getTraceLogger().info(TAG, "");
        if (TextUtils.isEmpty(switchValue)) {
            return;
        }
        try {
            JSONObject switchJson = new JSONObject(switchValue);
            status = switchJson.optBoolean("status");
            kv_num = switchJson.optLong("kv_num", 250);
            orm_num = switchJson.optLong("orm_num", 100);
            max_time = switchJson.optLong("max_time", 30);
            max_time = TimeUnit.MINUTES.toMillis(max_time);
            exception_time = switchJson.optLong("exception_time", 100);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "initConfigParam, error=" + th);
        }
    }
    
    /**
     * Any failure reading the config falls back to defaultValue, which initConfigParam treats as
     * "switch absent".
     */
    private String getConfigValue(String key, String defaultValue) {
        try {
            return TianyanLoggingStatus.getConfigValueByKey(key, defaultValue);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "t.msg=" + t);
        }
        return defaultValue;
    }
    
    public boolean isStatus() {
        return status;
    }
    
    /**
     * Per-key counters; despite its name, bizType holds the full suffixed map key such as
     * "biz_orm".
     */
    static class UniformStorageInvokeParam {
        
        public UniformStorageInvokeParam(String bizType) {
            this.bizType = bizType;
            read = new AtomicLong(0l);
            readFail = new AtomicLong(0l);
            write = new AtomicLong(0l);
            writeFail = new AtomicLong(0l);
        }
        
        public String bizType;
        public AtomicLong read;
        public AtomicLong readFail;
        public AtomicLong write;
        public AtomicLong writeFail;
    }
    
    /**
     * One instance is built per storage type on each report; only that type's totals are filled,
     * and stringBuilder collects its comma-terminated per-key fragments.
     */
    static class UniformStorageBehavorParam {
        public long sp_read_total;
        public long sp_read_fail_total;
        public long sp_write_total;
        public long sp_write_fail_total;
        public long file_read_total;
        public long file_read_fail_total;
        public long file_write_total;
        public long file_write_fail_total;
        public long orm_query_total;
        public long orm_query_fail_total;
        public long orm_update_total;
        public long orm_update_fail_total;
        public StringBuilder stringBuilder = new StringBuilder();
    }

}
