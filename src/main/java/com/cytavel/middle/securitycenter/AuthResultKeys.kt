package com.cytavel.middle.securitycenter

/**
 *des 安全服务中心通道返回给SC的数据
 */
object AuthResultKeys {
    /**
     * 录音能否上传（授权）结果
     */
    const val resultAuthKey="resultAuth"
}
