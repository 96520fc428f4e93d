package com.cytavel.component.cache.contract

/** Result codes of cache calls from the cross-end side; the ordinal is the code sent. */
enum class HelloCacheResultCode {
    HelloCacheResultCodeSuccess,
    HelloCacheResultCodeUndefinedError
}
