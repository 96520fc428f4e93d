/*
 * Declares the host services that the engine calls: service lookup by class and qualifier or by
 * name, common parameters for a context, url navigation, and calls that track events, exposes,
 * clicks and points. The Keys companion collects string keys, some naming switches and some naming
 * fields of the shared parameter data. Implementations supply all the behaviour, since the
 * interface holds no state, and isEnabled reports whether the implementation is active. Several
 * tracking calls take an optional HashMap of string parameters that defaults to null, so callers
 * may leave it out.
 */
package com.cytavel.library.lego.engine

import android.content.Context

/*************************************
描述：埋点追踪
 ************************************/
interface Tracker2 {

    /**
     * 开关与参数键
     */
    companion object Keys {

        //瀑布流开关
        const val KEY_STAGGER = "lego_opt_stagger"
        /**
         * The v2 key is a separate string from KEY_STAGGER, so each switch is looked up on its
         * own.
         */
        const val KEY_STAGGER_V2 = "lego_opt_stagger_v2"

        //dsl优化
        const val KEY_DSL_CARD = "lego_opt_dsl_card"
        /**
         * Both DSL keys share the lego_opt_ prefix but are distinct switches.
         */
        const val KEY_DSL_DATA_SOURCE = "lego_opt_dsl_data_source"
        //曝光判定优化
        const val KEY_VALID_EXPOSE = "lego_opt_valid_expose"
        //异常捕获
        const val KEY_REPEAT_CRASH_DURATION = "repeat_crash_duration"
        /**
         * The keys here follow no single naming or case style, so each must be passed exactly as
         * written, because string lookups are case-sensitive.
         */
        const val KEY_CONTINUOUS_ERROR_LIMIT = "Lego_module_continuous_error_limit_android"

        //曝光优化
        const val KEY_EXPOSE_DYNAMIC_V2 = "exposeDynamicWhenDataReadyV2"
        //自动预加载数量
        const val KEY_PRE_NUM_LOAD_MORE = "ENABLE_PRE_NUM_LOAD_MORE"
        //banner 状态优化
        const val KEY_BANNER_CARD = "LEGO_OPT_BANNER_CARD"

        // 插入优化
        const val KEY_INSERT_OPT = "lego_ab_insert_opt_string"

        //通用数据基础字段
        const val KEY_UID = "uid"
        /**
         * These keys, together with KEY_UID, name the basic fields shared by the common parameter
         * data.
         */
        const val KEY_LAT = "lat"
        const val KEY_LNG = "lng"

        //旧版本 code
        const val KEY_ORIGIN_CITY_CODE = "originCityCode"
        /**
         * The old and new code keys are different strings, so one map can carry both
         * originCityCode and cityCode at the same time.
         */
        const val KEY_ORIGIN_AD_CODE = "originAdCode"

        //新版本 code
        const val KEY_CITY_CODE = "cityCode"
        /**
         * adCode is paired with cityCode in the same way that originAdCode is paired with
         * originCityCode.
         */
        const val KEY_AD_CODE = "adCode"

        /**
         * Like the four placeholders after it, this method has an empty body and does nothing when
         * called; only its deprecation marker sets it apart.
         */
        @Deprecated("验证1个版本")
        fun placeholderOne() {

        }

        @Deprecated("todo 验证3个版本 后删除")
        fun placeholderTwo() {

        }

        @Deprecated("todo 验证3个版本 后删除")
        fun placeholderThree() {

        }

        @Deprecated("todo 验证3个版本 后删除")
        fun placeholderFour() {

        }

        @Deprecated("todo 验证3个版本 后删除")
        fun placeholderFive() {

        }

    }

    /**
     * 获取服务
     */
    fun <I> getService(clazz: Class<I>?, qualifier: String?): I?

    /**
     * 按名称获取服务
     */
    fun getServiceByName(name: String): Any?

    /**
     * 获取通用参数
     */
    fun getCommonParams(context:Context?): MutableMap<String, Any?>

    /**
     * 触发协议跳转
     */
    fun startUrl(context: Context?, url: String?, source: String? = "")

    /**
     * 基础埋点触发
     */
    fun trackEvent(eventId: String, checkId: String?)

    /**
     * 自定义的埋点事件
     */
    fun trackCustomEvent(checkId: String, eventId: String, params: HashMap<String, String>? = null)

    /**
     * 曝光事件触发
     */
    fun trackExpose(
        checkId: String,
        pageId: String,
        moduleId: String,
        params: HashMap<String, String>? = null
    )

    /**
     * 是否启用
     */
    fun isEnabled(): Boolean

    /**
     * 基础点位的快捷调用
     */
    fun trackBasePointSimple(section: String, pointKey: String?)

    /**
     * 基础点位的完成调用
     */
    fun trackBasePoint(section: String, pointKey: String, params: HashMap<String, String>? = null)

    /**
     * 点击事件触发
     */
    fun trackClick(
        section: String,
        pointKey: String,
        pageId: String,
        params: HashMap<String, String>? = null
    )

    /**
     * 记录点位
     */
    fun trackPoint(subSection: String, pointKey: String?)

}
