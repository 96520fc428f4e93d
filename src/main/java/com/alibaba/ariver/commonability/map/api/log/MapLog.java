/*
 * Immutable log record (context, seed id, extra key/value pairs) built through a fluent Builder
 * and handed to MapLogger for expose or click reporting. Each typed setter on the Builder writes
 * one fixed key into the extras map, and the seed id picks between a business and a performance
 * channel. If no seed id is set, build falls back to the business one.
 */
package com.alibaba.ariver.commonability.map.api.log;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * RVSDK log config
 *
 */
public class MapLog {

    /**
     * Seed id used by default and by setBusinessTag.
     */
    private static final String SPM_MAP_BUSINESS = "a565.b11414.c27269.d51586";

    /**
     * Seed id selected by setPerfTag for performance records.
     */
    private static final String SPM_MAP_PERFORMANCE = "a565.b11414.c27269.d51587";

    public final Context context;

    public final String seedId;

    /**
     * Passed straight to the tracker or monitor as event parameters.
     */
    public final Map<String, String> extras;

    /**
     * The constants from here down are the extras keys written by the matching Builder setters.
     */
    private static final String KEY_APP_ID = "appId";

    private static final String KEY_MAP_JS_API = "mapJSAPI";

    private static final String KEY_MAP_ERROR = "mapErr";

    private static final String KEY_MAP_ERROR_MESSAGE = "mapErrMsg";

    private static final String KEY_JS_API = "JSAPI";

    private static final String KEY_MAP_CODE = "mapCode";

    private static final String KEY_MAP_EVENT = "mapEvent";

    private static final String KEY_MAP_MESSAGE = "mapMsg";

    private static final String KEY_MAP_PERFORMANCE = "mapPerf";

    private static final String KEY_MAP_PERFORMANCE_COST = "perfCost";

    private static final String KEY_MAP_PERFORMANCE_COUNT = "perfCount";

    private static final String KEY_MAP_2D = "map2d";

    private static final String KEY_TYPE = "type";

    private static final String KEY_TINY = "tiny";

    private static final String KEY_SOURCE = "source";

    private static final String KEY_HTTP_CODE = "httpCode";

    private static final String KEY_DELAY = "delay";

    private static final String KEY_ALL_COUNT = "allCount";

    private static final String KEY_ROOT_COUNT = "rootCount";

    private static final String KEY_EXT = "ext";


    /**
     * Protected, so records come from Builder.build or a subclass.
     */
    protected MapLog(Context context, String seedId, Map<String, String> extras) {
        this.context = context;
        this.seedId = seedId;
        this.extras = extras;
    }

    /**
     * Setters return the builder for chaining; a later call with the same key overwrites the
     * earlier value.
     */
    public static class Builder {

        protected Context mContext;

        protected String mSeedId;

        /**
         * build hands this same map instance to the record, so puts made on the builder after
         * build also appear in the built log.
         */
        protected Map<String, String> mExtras = new HashMap<>();

        public Builder(Context context) {
            this.mContext = context;

        }

        public MapLog build() {
            // Also covers an explicit setSeedId(null), which likewise ends up on the business seed
            // id.
            if (mSeedId == null) {
                mSeedId = SPM_MAP_BUSINESS;
            }
            return new MapLog(mContext, mSeedId, mExtras);
        }

        public Builder setSeedId(String mSeedId) {
            this.mSeedId = mSeedId;
            return this;
        }

        /**
         * A null map is ignored; on duplicate keys the incoming values overwrite existing ones.
         */
        public Builder putExtras(Map<String, String> extras) {
            if (extras != null) {
                mExtras.putAll(extras);
            }
            return this;
        }

        /**
         * Every typed setter below funnels through here, and a null value is stored as-is.
         */
        public Builder putExtra(String key, String value) {
            mExtras.put(key, value);
            return this;
        }

        public Builder setAppId(String value) {
            return putExtra(KEY_APP_ID, value);
        }

        public Builder setBusinessTag() {
            return setSeedId(SPM_MAP_BUSINESS);
        }

        public Builder setPerfTag() {
            return setSeedId(SPM_MAP_PERFORMANCE);
        }

        public Builder setMapJsApi(String value) {
            return putExtra(KEY_MAP_JS_API, value);
        }

        public Builder setError(String value) {
            return putExtra(KEY_MAP_ERROR, value);
        }

        public Builder setErrorMessage(String value) {
            return putExtra(KEY_MAP_ERROR_MESSAGE, value);
        }

        public Builder setJsApi(String value) {
            return putExtra(KEY_JS_API, value);
        }

        public Builder setCode(String value) {
            return putExtra(KEY_MAP_CODE, value);
        }

        public Builder setEvent(String value) {
            return putExtra(KEY_MAP_EVENT, value);
        }

        public Builder setMessage(String value) {
            return putExtra(KEY_MAP_MESSAGE, value);
        }

        public Builder setPerfEvent(String value) {
            return putExtra(KEY_MAP_PERFORMANCE, value);
        }

        public Builder setPerfCost(String value) {
            return putExtra(KEY_MAP_PERFORMANCE_COST, value);
        }

        public Builder setPerfCount(String value) {
            return putExtra(KEY_MAP_PERFORMANCE_COUNT, value);
        }

        public Builder setMap2d(String value) {
            return putExtra(KEY_MAP_2D, value);
        }

        public Builder setType(String value) {
            return putExtra(KEY_TYPE, value);
        }

        public Builder setTiny(String value) {
            return putExtra(KEY_TINY, value);
        }

        public Builder setSource(String value) {
            return putExtra(KEY_SOURCE, value);
        }

        public Builder setHttpCode(String value) {
            return putExtra(KEY_HTTP_CODE, value);
        }

        public Builder setDelay(String value) {
            return putExtra(KEY_DELAY, value);
        }

        public Builder setAllCount(String value) {
            return putExtra(KEY_ALL_COUNT, value);
        }

        public Builder setRootCount(String value) {
            return putExtra(KEY_ROOT_COUNT, value);
        }

        public Builder setExt(String value) {
            return putExtra(KEY_EXT, value);
        }


    }

}
