package com.cytavel.mapbundle

import java.io.Serializable

/**
 * @description 用户定位特征信息列表
 */

data class HLLocationUserFeatureList(
    var userFeatures: List<HLLocationUserFeature>? = null
) : Serializable
