/*
 * Holds the settings for one rewarded-ad task, from page and scene names to ad slot, SDK type and
 * extra parameters. The constructor is private, so instances come only from
 * RewardAdConfigBuilder.build(), which copies the builder's current values in the init block.
 * Fields stay mutable afterwards.
 */
package com.cytavel.rewardad

import com.cytavel.rewardad.configs.module.SDKType

/**
 * 激励配置
 * <p>
 * RewardAdConfig
 */
class RewardAdConfig private constructor(builder: RewardAdConfigBuilder) {
    /**
     * 业务页面端ID
     */
    var pageId: String
    /**
     * 业务场景名
     */
    var sceneNameEn: String
    /**
     * 业务触发场景
     */
    var subSceneNameEn: String
    /**
     * 激励任务配置编码
     */
    var taskCode: String
    /**
     * 平台
     */
    var platform: String
    /**
     * 广告位ID
     */
    var slotId: String
    /**
     * 调用的激励SDK
     */
    var sdkType: SDKType

    /**
     * 额外参数
     */
    var extra: HashMap<String, String>? = null

    /**
     * Values are copied once here, so later builder changes do not reach this object, except
     * through extra, which refers to the same map as the builder's.
     */
    init {
        pageId = builder.pageId
        sceneNameEn = builder.sceneNameEn
        subSceneNameEn = builder.subSceneNameEn
        taskCode = builder.taskCode
        platform = builder.platform
        slotId = builder.slotId
        sdkType = builder.sdkType
        extra = builder.extra
    }

    /**
     * Each with method sets one field and returns the builder for chaining, and unset strings stay
     * empty while sdkType stays TYPE_UNKNOWN.
     */
    class RewardAdConfigBuilder {
        var extra: HashMap<String, String>? = null
        var pageId = ""
        var sceneNameEn = ""
        var subSceneNameEn = ""
        var taskCode = ""
        var platform = ""
        var slotId = ""
        var sdkType = SDKType.TYPE_UNKNOWN

        fun withPageId(pageId: String): RewardAdConfigBuilder {
            this.pageId = pageId
            return this
        }

        fun withSceneNameEn(sceneNameEn: String): RewardAdConfigBuilder {
            this.sceneNameEn = sceneNameEn
            return this
        }

        fun withSubSceneNameEn(subSceneNameEn: String): RewardAdConfigBuilder {
            this.subSceneNameEn = subSceneNameEn
            return this
        }

        fun withTaskCode(taskCode: String): RewardAdConfigBuilder {
            this.taskCode = taskCode
            return this
        }

        /**
         * Stores the caller's map itself, not a copy, so changes made to it after build show up in
         * the config's extra.
         */
        fun withExtra(extra: HashMap<String, String>): RewardAdConfigBuilder {
            this.extra = extra
            return this
        }

        fun withPlatform(platform: String): RewardAdConfigBuilder {
            this.platform = platform
            return this
        }

        fun withSlotId(slotId: String): RewardAdConfigBuilder {
            this.slotId = slotId
            return this
        }

        fun withSdkType(type: SDKType): RewardAdConfigBuilder {
            this.sdkType = type
            return this
        }

        /**
         * Writes the same field as withSdkType, so whichever of the two is called last decides the
         * type.
         */
        fun withSdkTypeCode(sdkTypeCode: Int): RewardAdConfigBuilder {
            sdkType = SDKType.fromType(sdkTypeCode)
            return this
        }

        /**
         * Can be called again, and each call makes a new config from the builder's current values.
         */
        fun build(): RewardAdConfig {
            return RewardAdConfig(this)
        }
    }
}
