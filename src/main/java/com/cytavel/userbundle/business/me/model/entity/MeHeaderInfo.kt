/*
 * Serializable holder for a mutable list of HeaderFunctionInfo entries, with a factory that builds
 * the fallback list.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

/**
 * Me头部信息
 * @param headerMenu Me头部信息
 */
data class MeHeaderInfo(
        var headerMenu: MutableList<HeaderFunctionInfo>? = ArrayList()
) : Serializable {
        companion object {
                /**
                 * Builds fresh objects on every call, so a caller can change the returned list or
                 * its entries without touching other copies. The list always has exactly three
                 * entries in a fixed order.
                 */
                fun defaultData(): MeHeaderInfo {
                        return MeHeaderInfo().apply {
                                // Replaces the constructor's empty ArrayList with a newly built
                                // list.
                                headerMenu = mutableListOf<HeaderFunctionInfo>().apply {
                                        // Only this first entry sets shimmerAnim explicitly. The
                                        // other two keep the constructor default, which is also
                                        // false.
                                        add(HeaderFunctionInfo().apply {
                                                shimmerAnim = false
                                                dot = false
                                                iconUrl = "https://cdn.example/dd2ceddec2de4f2fb0e817099b3c2119.png"
                                                text = "普通会员"
                                                jumpUrl = "bikeapp://bikeapp.example/member_center"
                                        })
                                        add(HeaderFunctionInfo().apply {
                                                dot = false
                                                text = "勋章"
                                                iconUrl = "https://m.bikeapp.example/resource/platform_business/app/KbOfpp3Jb_ImhjMIs7Rfb.png"
                                                jumpUrl = "bikeapp://bikeapp.example/medal_home"
                                        })

                                        // The order of these add calls sets each entry's position
                                        // in the list.
                                        add(HeaderFunctionInfo().apply {
                                                dot = false
                                                text = "逛逛"
                                                iconUrl = "https://m.bikeapp.example/resource/platform_business/app/3Dv_e5fiGuJiWB3G9jrHF.png"
                                                jumpUrl = "bikeapp://bikeapp.example/hello_moments?from=1"
                                        })

                                }
                        }
                }

        }


}
