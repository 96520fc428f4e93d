/*
 * Immutable preload request holding a url and optional params, put together through a Builder
 * whose setters return the builder so calls can be chained. The constructor reads both values from
 * the builder once, so later builder changes do not affect a request already built. The params
 * map, however, is the same object the builder held.
 */
package com.cytavel.magiccube.v2.preload.v2

/**
 * 预加载请求模型。封装了请求地址和参数。
 */
class PreloadRequest(builder: Builder) {
    /** 请求地址。 */
    val url: String = builder.url
    /** 请求参数集合。 */
    val params: HashMap<String, Any>? = builder.params

    /**
     * 构造预加载请求的构建器。
     */
    class Builder {
        /** 目标地址，默认为空字符串。 */
        var url: String = ""
            /**
             * The private setter means the url can only be changed through the chained url()
             * method.
             */
            private set
        /** 请求参数，默认为空。 */
        var params: HashMap<String, Any>? = null
            private set

        /**
         * 设置目标地址。
         */
        fun url(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * 设置请求参数。
         */
        fun params(params: HashMap<String, Any>?): Builder {
            this.params = params
            return this
        }

        /**
         * 根据当前构建器配置实例化 [PreloadRequest]。
         */
        fun build() = PreloadRequest(this)
    }

    /**
     * For example, build { params(null) } with no url call produces a request whose url is the
     * empty-string default.
     */
    companion object {
        /**
         * 使用 DSL 风格快速构建预加载请求。
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
