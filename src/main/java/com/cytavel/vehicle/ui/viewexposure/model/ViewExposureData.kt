/*
 * Holds a page id, an event id and optional extra string parameters.
 */
package com.cytavel.vehicle.ui.viewexposure.model

import java.util.HashMap

class ViewExposureData(
    var pageId: String, //页面id
    var categoryId: String, //事件id
    var params: HashMap<String, String>? = null //其余参数
)
