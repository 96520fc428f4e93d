package com.cytavel.easy.expose

/**
 * Setting ratio or time limit to 0 disables that constraint.
 */
interface ExposureView {
    fun setExposureCallback(callback: ExposureListener)
    /**
     * 设置 曝光所需可见状态
     *
     * 0 该项不生效，默认不设置
     * 0.0 - 1.0 的比例，视图可见宽度或高度
     *   小于所设置比例时，曝光终止，大于所设置比例时，曝光开始
     */
    fun setShowRatio(ratio: Float)
    /**
     * 设置 曝光所需停留时间
     *
     * 0  该项不生效，默认不设置
     * > 0  视图 可见 并且 前台 达到指定时间以上被认为曝光成功
     */
    fun setTimeLimit(timeLimit: Int)
}
