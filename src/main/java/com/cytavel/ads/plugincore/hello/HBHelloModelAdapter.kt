/*
 * Turns a raw segment Model into a TemplateBean by template id, reading media URLs, titles and
 * sizes from fixed keys. It then attaches usage-scenario ext data and festival data read from the
 * segment's nested "ext" and "data" maps. Every template id, including unknown ones, yields a
 * bean, so the ext and festival data are always attached.
 */
package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.dataservice.model.HBFestivalModel
import com.cytavel.ads.dataservice.model.HBSegmentExt
import com.cytavel.ads.dataservice.model.ImageBean
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.VideoBean
import com.cytavel.ads.imodeladapter.IModelAdapter

/**
 * 数据转换
 */
@Suppress("UNCHECKED_CAST")
object HBHelloModelAdapter : IModelAdapter {

    /**
     * 按模板 id 转换为 TemplateBean，并补充 ext 与节日数据
     */
    override fun getModelBean(templateId: String?, segment: Model?): TemplateBean? {
        // Unknown or null ids fall back to a plain TemplateBean with no image or video set.
        val templateModel = when (templateId) {
            "temp_gif_json" -> getLottieModel(segment)
            "temp_gif" -> getGifModel(segment)
            "temp_img" -> getImageModel(segment)
            "temp_video" -> getVideoModel(segment)
            "temp_img_text" -> getImageTextModel(segment)
            else -> TemplateBean(segment)
        }
        return templateModel?.apply {
            ext = getSegmentExt(segment)
            festivalModel = getFestivalModel(segment)
        }
    }

    private fun getSegmentExt(segment: Model?): HBSegmentExt? {
        // Needs the segment itself to be a non-empty map whose "ext" entry is a map; otherwise it
        // returns null and the bean's ext stays null.
        val ext = (segment as? Map<String, *>)?.takeIf { it.isNotEmpty() }?.let {
            it["ext"] as? Map<String, *>
        } ?: return null
        return HBSegmentExt().apply {
            usageScenario = ext["usageScenario"] as? String
        }
    }

    private fun getFestivalModel(segment: Model?): HBFestivalModel? {
        val data = (segment as? Map<String, *>)?.takeIf { it.isNotEmpty() }?.let {
            it["data"] as? Map<String, *>
        } ?: return null
        // Missing keys become empty strings rather than null; e.g. a numeric usr_pub_create_time
        // of 1700 becomes "1700".
        return try {
            HBFestivalModel().also { festivalModel ->
                festivalModel.usr_pub_birth = (data["usr_pub_birth"]?.toString() ?: "")
                festivalModel.usr_pub_create_time = (data["usr_pub_create_time"]?.toString() ?: "")
                festivalModel.usr_pub_nick_name = (data["usr_pub_nick_name"]?.toString() ?: "")
            }
        } catch (e: Throwable) {
            null
        }
    }

    private fun getImageModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            // ImageBean receives null when "img" is absent.
            image = ImageBean(segment?.get("img")?.toString())
        }
    }

    private fun getGifModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            image = ImageBean(segment?.get("img")?.toString())
        }
    }

    private fun getImageTextModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            title = segment?.get("main_title")?.toString()
            desc = segment?.get("second_title")?.toString()
            image = ImageBean(segment?.get("img")?.toString())
            // The strict pass sets both sizes only if "w" and "h" are already Int values. A String
            // or Double makes the cast throw, and the fallback reparses both from text. For
            // example, "w" = "750" gives 750, while 750.0 gives "750.0", which does not parse, so
            // the width becomes 0.
            segment?.get("ext")?.let {
                try {
                    image?.apply {
                        width = (it as Map<String, *>)["w"] as Int
                    }
                    image?.apply {
                        height = (it as Map<String, *>)["h"] as Int
                    }
                } catch (e: Throwable) {
                    // If "ext" is not a map both sizes fall back to 0.
                    image?.apply {
                        width = (it as? Map<String, *>)?.get("w").toString().toIntOrNull() ?: 0
                    }
                    image?.apply {
                        height = (it as? Map<String, *>)?.get("h").toString().toIntOrNull() ?: 0
                    }
                }
            }
        }
    }

    private fun getLottieModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            // Lottie templates read their file from "img_file" rather than "img".
            image = ImageBean(segment?.get("img_file")?.toString())
        }
    }

    private fun getVideoModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            video = VideoBean(segment?.get("video")?.toString())
            // Uses the same strict-then-lenient size parsing as the image-text template, applied
            // to the video bean. A missing "w" or "h" throws in the strict pass and becomes "null"
            // in the fallback, which parses to 0.
            segment?.get("ext")?.let {
                try {
                    video?.apply {
                        width = (it as Map<String, *>)["w"] as Int
                    }
                    video?.apply {
                        height = (it as Map<String, *>)["h"] as Int
                    }
                } catch (e: Throwable) {
                    video?.apply {
                        width = (it as? Map<String, *>)?.get("w").toString().toIntOrNull() ?: 0
                    }
                    video?.apply {
                        height = (it as? Map<String, *>)?.get("h").toString().toIntOrNull() ?: 0
                    }
                }
            }
        }
    }

}
