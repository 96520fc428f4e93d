/*
 * Request data holding an ad unit id and untyped extra parameters, built only through its Builder.
 * build() copies the Builder's current values into a new model, so later Builder changes do not
 * affect models already built.
 */
package com.cytavel.ads.library_ads_base.adapter.request

/**
 * Private constructor, so Builder.build() is the only way to create an instance.
 */
class AdsRequestModel private constructor(builder:Builder) {
    var adUnitId: String? = null
    /**
     * Any? is untyped, so readers must cast it to whatever type the caller stored.
     */
    var additionalParams: Any? = null

    init {
        this.adUnitId = builder.getAdUnitId()
        this.additionalParams = builder.getAdditionalParams()
    }

    /**
     * Both values stay null unless their setters are called. Each setter returns this so calls can
     * be chained.
     */
    class Builder(){
        private var adUnitId: String? = null
        private var additionalParams: Any? = null

        fun getAdUnitId(): String? {
            return adUnitId
        }

        fun getAdditionalParams(): Any? {
            return additionalParams
        }

        fun setAdUnitId(adUnitId: String?): Builder {
            this.adUnitId = adUnitId
            return this
        }

        fun setAdditionalParams(additionalParams: Any?): Builder {
            this.additionalParams = additionalParams
            return this
        }

        fun build(): AdsRequestModel {
            return AdsRequestModel(this)
        }
    }
}
