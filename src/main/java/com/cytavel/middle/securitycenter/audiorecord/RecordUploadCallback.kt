package com.cytavel.middle.securitycenter.audiorecord

import com.cytavel.middle.securitycenter.db.AudioRecordEntity

/**
 * 批量上传录音文件的回调接口
 */
interface RecordUploadCallback {

    /**
     * 上传成功回调
     */
    fun onBatchUploadComplete(files: List<AudioRecordEntity>, orderId: String, text: String)

    /**
     * 上传失败回调
     */
    fun onBatchUploadFail(files: List<AudioRecordEntity>, code: Int, message: String)
}
