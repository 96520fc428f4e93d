/*
 * Carries a scene, sub-scene, preload metadata and reload flag, with every field nullable, mutable
 * and null by default.
 */
package com.cytavel.vehicle.ui.magicbanner.model

import com.cytavel.magiccube.v2.preload.PreloadMeta

data class MagicConfigInfo(var scene: String? = null,
                           var subScene: String? = null,
                           var metaData: PreloadMeta? = null, //魔镜的config
                           var reload: Boolean? = null
                           )
