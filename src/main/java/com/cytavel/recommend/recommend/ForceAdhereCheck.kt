package com.cytavel.recommend.recommend

import com.cytavel.recommend.config.GalileoAbConfig

// 任一开关为 "true" 即开启强制吸附
internal val checkForceAdhere = {
    GalileoAbConfig.getGreyLiveData("ph.map.recommend.aoi.force.adhere")
        .value == "true" ||
            GalileoAbConfig.getGreyLiveData("ph.map.recommend.aoi.force.adhere2")
                .value == "true"
}
