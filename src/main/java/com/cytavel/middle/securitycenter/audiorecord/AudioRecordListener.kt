package com.cytavel.middle.securitycenter.audiorecord

/**
 * Every callback defaults to a no-op, so implementers override only the events they need.
 */
interface AudioRecordListener {

    /**
     * 开始录音
     * @param orderId 订单号
     */
    fun onRecordStart(orderId: String) {
    }

    /**
     * 录音结束
     * @param orderId 订单号
     */
    fun onRecordStop(orderId: String) {
    }

    /**
     * 上传成功
     * @param orderId 订单号
     * @param title 标题
     * @param content 内容
     */
    fun onUploadComplete(orderId: String, title: String?, content: String?) {
    }

    /**
     * 录音错误
     * @param orderId 订单号
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
    }

    /**
     * 上传失败
     * @param orderId 订单号
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun onUploadFail(orderId: String?, errorCode: Int, errorMsg: String) {
    }
}
