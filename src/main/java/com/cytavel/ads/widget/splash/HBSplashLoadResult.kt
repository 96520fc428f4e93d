/*
 * Tracks a splash load as one volatile status code plus result fields. The success and cached
 * states count only while sourcesBean is set. The setters do not check the current state, so any
 * order of calls is accepted.
 */
package com.cytavel.ads.widget.splash

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * @NewSplash 开屏加载结果
 */
class HBSplashLoadResult {

    companion object {
        const val STATUS_LOADING = 0
        const val STATUS_LOAD_FAILED = -1
        const val STATUS_LOAD_SUCCESS = 1
        const val STATUS_FILE_CACHED = 2
    }

    var sourcesBean: HBAdSourcesBean? = null
    var code = 0
    var msg = ""

    /**
     * Each setter writes its fields before status, so a thread that reads status first also sees
     * those fields.
     */
    @Volatile
    private var status = 0

    fun onLoadFailed(code: Int, msg: String) {
        this.code = code
        this.msg = msg
        this.status = STATUS_LOAD_FAILED
    }

    fun onLoadSuccess(hbAdSourcesBean: HBAdSourcesBean) {
        this.sourcesBean = hbAdSourcesBean
        this.status = STATUS_LOAD_SUCCESS
    }

    /**
     * Does not set sourcesBean; if called before onLoadSuccess, both success checks stay false.
     */
    fun onFirstMaterialCached() {
        this.status = STATUS_FILE_CACHED
    }

    fun hasLoading(): Boolean {
        return status == STATUS_LOADING
    }

    fun hasLoadFailed(): Boolean {
        return status == STATUS_LOAD_FAILED
    }

    fun hasLoadSuccess(): Boolean {
        // The file-cached state also counts as success.
        return sourcesBean != null && (status == STATUS_LOAD_SUCCESS || status == STATUS_FILE_CACHED)
    }

    fun hasFirstMaterialCached(): Boolean {
        return sourcesBean != null && status == STATUS_FILE_CACHED
    }
}
