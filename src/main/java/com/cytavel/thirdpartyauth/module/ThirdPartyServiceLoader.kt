package com.cytavel.thirdpartyauth.module

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 读取 META-INF/services/<基类全名> 中登记的实现类，只加载类，不创建实例
 * （平台需要 Context 与配置来构造）
 */
object ThirdPartyServiceLoader {

    @Suppress("UNCHECKED_CAST")
    fun <S> load(service: Class<S>, loader: ClassLoader?): List<Class<S>> {
        val classLoader = loader ?: Thread.currentThread().contextClassLoader ?: return emptyList()
        val result = mutableListOf<Class<S>>()
        val urls = try {
            classLoader.getResources("META-INF/services/" + service.name)
        } catch (e: Exception) {
            return result
        }
        while (urls.hasMoreElements()) {
            try {
                BufferedReader(InputStreamReader(urls.nextElement().openStream(), Charsets.UTF_8)).use { reader ->
                    reader.lineSequence()
                        .map { it.substringBefore('#').trim() }
                        .filter { it.isNotEmpty() }
                        .forEach { name ->
                            val clz = Class.forName(name, false, classLoader)
                            if (service.isAssignableFrom(clz)) {
                                result.add(clz as Class<S>)
                            }
                        }
                }
            } catch (ignore: Exception) {
            }
        }
        return result
    }
}
