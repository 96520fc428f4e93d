package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

/**
 * 首页投放弹窗 缓存实体
 */
data class MainDialogCacheInfo(
        /**
         * 弹窗guid
         */
        var guid: String? = null,
        /**
         * 箱子类型 99-代表免押弹窗
         */
        var type: Int = -1,
        /**
         * 最大展示次数
         */
        var maxCount: Int = 0)
