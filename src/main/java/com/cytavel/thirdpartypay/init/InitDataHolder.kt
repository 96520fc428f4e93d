package com.cytavel.thirdpartypay.init

import android.content.Context
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform

/**
 * <pre>
 * desc   : 初始化存储数据
 * </pre>
 */
object InitDataHolder {

    //上下文
    var context: Context? = null

    //支付平台管理器
    var platformMap = mutableMapOf<String, BasePayPlatform<*>>()

    //签约平台管理器
    var signPlatformMap = mutableMapOf<String, BaseSignPlatform<*>>()

    //支付注解管理器
    var annotationClassMap = mutableMapOf<String, Class<BasePayPlatform<*>>>()

    //签约注解管理器
    var signAnnotationClassMap = mutableMapOf<String, Class<BaseSignPlatform<*>>>()
}
