package com.cytavel.platform.accountinfo.callback

/**
 * Declared contravariant, so a callback for a supertype may be passed where a subtype is expected.
 */
interface SuccessCallback2<in DATA> {

    /**
     * 调用成功
     * @param data 成功返回数据
     */
    fun onSuccess(data: DATA)

}
