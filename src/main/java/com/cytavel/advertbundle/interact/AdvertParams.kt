/*
 * Holds optional tracking data, as a HashMap, for an advert slot. Instances come only from
 * AdvertParamsBuilder: build passes along the same map instance given to setBusInfo, or null if it
 * was never called.
 */
package com.cytavel.advertbundle.interact

/**
 * 广告位参数
 */
open class AdvertParams private constructor(builder: AdvertParamsBuilder) {

    /**
     * 重要埋点信息，可以为空
     */
    var data: HashMap<String, Any>? = null

    init {
        this.data = builder.data
    }

    class AdvertParamsBuilder {
        var data: HashMap<String, Any>? = null

        fun setBusInfo(busInfo: HashMap<String, Any>): AdvertParamsBuilder {
            this.data = busInfo
            return this
        }

        fun build(): AdvertParams {
            return AdvertParams(this)
        }
    }
}
