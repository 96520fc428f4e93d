package com.cytavel.thirdpartypay.module

import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.payannotation.annotation.ThirdPartySignService
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.module.ThirdPartyServiceLoader

/**
 * 支付 / 签约平台类的加载：先取平台服务注册表中以 [ThirdPartyPayService] 或
 * [ThirdPartySignService] 登记的类，再取 META-INF/services 中登记的类
 */
object ThirdPartyPayServiceLoader {

    fun <S> load(service: Class<S>, loader: ClassLoader?): List<Class<S>> {
        val result = LinkedHashSet<Class<S>>()
        try {
            val registry = HLPlatformServiceLoader<S>()
            result.addAll(registry.getSourceWithHLServiceLoader(service, ThirdPartyPayService::class.java, "name").values)
            result.addAll(registry.getSourceWithHLServiceLoader(service, ThirdPartySignService::class.java, "name").values)
        } catch (ignore: Exception) {
        }
        result.addAll(ThirdPartyServiceLoader.load(service, loader))
        return result.toList()
    }
}
