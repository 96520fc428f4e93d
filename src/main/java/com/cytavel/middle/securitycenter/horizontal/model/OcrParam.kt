/*
 * Shared string constants for OCR business scenes, image sources and display flags, plus a
 * serializable parameter holding a type and a photo path.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

const val BIZ_SCENE_HITCH_DELIVERY = "HITCH_DELIVERY"
const val BIZ_SCENE_HITCH_ECONOMIC = "HITCH_ECONOMIC"
const val BIZ_SCENE_HITCH_NORMAL = "HITCH_NORMAL"
const val ECO_BIZ_SCENE = "202"
const val EXPRESS_BIZ_SCENE = "203"
const val FROM_TYPE_ALBUM = "102"
const val FROM_TYPE_CAMERA = "101"
const val HITCH_BIZ_SCENE = "201"
const val SHOW_ALBUM = "1"
const val SHOW_FRAME = "1"
const val TYPE_DRIVER_LICENSE = "3"

/**
 * Jackson skips unknown JSON properties instead of failing, so absent fields keep their defaults
 * of -1 and an empty path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParam(
    var type: Int = -1,
    var photoPath: String = "",
) : Serializable
