/*
 * Maps template config keys to DSL configs. For a given key it picks the style URL with the
 * highest minimum version that the running app meets. getTemplateDsl passes the config's type and
 * that URL to block. Every failure, including finding no match, becomes an SNException with code
 * -3.
 */
package com.rentatix.sinan.engine

import android.content.Context
import com.rentatix.sinan.engine.model.TemplateDslConfig
import com.rentatix.sinan.engine.model.TemplateUrlConfig
import com.rentatix.sinan.util.AppVersionUtil

class SNTemplateDslConfigModel : HashMap<String, TemplateDslConfig>() {
    @Throws(SNException::class)
    fun getTemplateDsl(
        context: Context,
        templateConfigKey: String?,
        block: ((dslType: String?, styleUrl: String?) -> Unit)?
    ) {
        try {
            val dslConfig = getDslConfig(templateConfigKey)

            val dslType = dslConfig?.type
            val urlConfigs = dslConfig?.urls
            // Each minVersion is split into segments for sorting; a null minVersion leaves
            // versionArray null, which sorts as 0.0.0.
            urlConfigs?.forEach { localDslConfig ->
                localDslConfig.versionArray = localDslConfig.minVersion?.split(".")
            }
            // 按版本号升序排序后反转，优先匹配最高的最低版本
            urlConfigs?.sortWith(
                compareBy(
                    { it?.versionArray?.get(0)?.toInt() ?: 0 },
                    { it?.versionArray?.get(1)?.toInt() ?: 0 },
                    { it?.versionArray?.get(2)?.toInt() ?: 0 },
                )
            )
            // After the reverse, minimums 5.1.0, 4.9.0 and 4.0.0 are tried in that order, so an
            // app at 5.0.2 gets the 4.9.0 URL.
            urlConfigs?.reverse()
            val dslTemplate: TemplateUrlConfig? = urlConfigs?.firstOrNull {
                AppVersionUtil.isVersionAtLeast(
                    context,
                    it?.minVersion
                )
            }

            if (dslTemplate != null) {
                block?.invoke(
                    dslType,
                    dslTemplate.styleUrl
                )
                return
            }
            // This point is reached when the key, the urls or a met minimum is missing. The catch
            // below also rewraps exceptions thrown by block as code -3.
            throw Exception("dsl == null")
        } catch (throwable: Throwable) {
            throw SNException(
                -3,
                throwable.message
            )
        }
    }

    private fun getDslConfig(templateKey: String?): TemplateDslConfig? {
        // A blank key yields null, which ends in the dsl == null failure.
        if (templateKey.isNullOrBlank()) {
            return null
        }

        return this[templateKey]
    }
}
