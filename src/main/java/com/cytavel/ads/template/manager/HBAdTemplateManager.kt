/*
 * Keeps a registry from template id strings to classes that implement ITemplate, plus a reverse
 * index from an integer item view type (from TemplateType.parseItemViewType) back to the id. The
 * three built-in templates are registered in init, and callers can add or remove more later. Each
 * lookup builds a new template instance by reflection through a constructor that takes a Context,
 * so callers never share an instance.
 */
package com.cytavel.ads.template.manager

import android.content.Context
import android.util.SparseArray
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType

class HBAdTemplateManager {

    /**
     * 外部使用模板Id注册模板,用于业务方自定义模板
     */
    val templateMap = HashMap<String, Class<ITemplate>>()

    /**
     * Keyed by TemplateType.parseItemViewType(templateId). If two ids parse to the same int,
     * SparseArray.put keeps only the later id here, while both stay in templateMap.
     */
    private val templateTypeMap = SparseArray<String>()

    /**
     *  注册所有的模版类型
     */
    init {
        registerTemplate("temp_img", HBAdImageTemplate::class.java)
        registerTemplate("temp_gif", HBAdGifTemplate::class.java)
        registerTemplate("temp_gif_json", HBAdLottieAnimationTemplate::class.java)
    }


    /***
     * Desc-返回true说明有对应templateId的模板
     *
     */
    fun containsTemplateId(templateId: String?): Boolean {
        if (templateId.isNullOrEmpty()) return false
        return templateMap.containsKey(templateId)
    }

    /**
     * <br> Desc-注册模板
     *
     * @param template 类
     */

    fun registerTemplate(templateId: String, template: Class<*>) {
        // Classes that do not implement ITemplate are silently ignored, which is what lets the
        // unchecked cast on the map write hold.
        if (ITemplate::class.java.isAssignableFrom(template)){
            // A duplicate id keeps its first registration; the new class is only logged and
            // dropped.
            if (templateMap.containsKey(templateId)) {
                logd("$templateId 模版已经被注册！")
                return
            }
            templateMap[templateId] = template as Class<ITemplate>
            templateTypeMap.put(TemplateType.parseItemViewType(templateId), templateId)
        }
    }

    fun unregisterTemplate(templateId: String) {
        if (templateMap.containsKey(templateId)) {
            templateMap.remove(templateId)
            templateTypeMap.remove(TemplateType.parseItemViewType(templateId))
        }
    }

    /**
     * 根据模板的 id 获取模板类
     */
    fun getTemplate(context: Context, templateId: String?): ITemplate? {
        // A null or unknown id yields null. A class without a public (Context) constructor makes
        // getConstructor throw, and that exception reaches the caller.
        return templateMap[templateId]?.getConstructor(Context::class.java)?.newInstance(context)
    }

    /**
     * 根据模板的类型 id 获取模板类
     */
    fun getTemplateByItemType(context: Context, templateType: Int): ITemplate? {
        // Item types missing from the reverse index return null before any reflection happens.
        val templateId = templateTypeMap[templateType] ?: return null
        return getTemplate(context, templateId)
    }
}
