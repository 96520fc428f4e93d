package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.model.ScanSkinEntity

/**
 * 扫码皮肤数据提供接口
 */
interface ScanSkinProvider {

    /**
     * 获取扫码皮肤实体
     */
    fun getScanSkin(context: Context): ScanSkinEntity
}
