package com.cytavel.library.lego.helper.grid.model

import android.text.TextUtils
import java.io.Serializable
import java.util.HashMap

/**
 * 数据模型
 *
 * @property gridName String? 业务名称
 * @property deepLink String? 营销的deeplink链接
 * @property appGridImg String 营销的图片地址
 * @property guid String 数据的唯一标识，用于宫格数据埋点数据绑定
 * @property configType Int 配置type，默认1
 * @property businessClassify Int 业务类型
 * @property rollNum Int 滚动广播位次
 * @property slotId String? 曝光点位置的唯一编码
 * @property creativeId String? 素材唯一编码
 * @property userTag String? 信息标签名
 * @property gridSortedUserTag String? 排序标签名
 * @property experimentUserTag String? a/b实验标签名
 * @property spotlight GridSpotlight? 角标的大图
 * @property cornerMarkDisplayEntity GridCornerMarkDisplayEntity? 角标自身显示配置
 */
data class GridItemEntity(
    var gridName: String? = null,
    var deepLink: String? = null,
    var appGridImg: String = "",
    var guid: String = "",
    var configType: Int = 1,
    var businessClassify: Int = 0,
    var rollNum: Int = 0,
    var slotId: String? = "",
    var creativeId: String? = null,
    var userTag: String? = null,
    var gridSortedUserTag: String? = null,
    var experimentUserTag: String? = null,
    var spotlight: GridSpotlight? = null,
) : Serializable {

    /**
     * 角标自身显示配置
     */
    var cornerMarkDisplayEntity: GridCornerMarkDisplayEntity? = null

    /**
     * 角标是否展示，没有角标显示配置时不展示
     * @return Boolean true标识展示角标，否则不展示
     */
    fun isCornerShow(): Boolean {
        // With no corner mark display config the corner mark is hidden rather than treated as
        // unknown.
        return cornerMarkDisplayEntity?.isCornerShow() ?: false
    }

    /**
     * 创建埋点的参数
     * @return HashMap<String, String> 埋点上报的参数
     */
    fun createTrackInfo(): HashMap<String, String> {
        // The four base keys and guid are always present, with null strings sent as empty; rollNum
        // 3 is sent as "3".
        return HashMap<String, String>().apply {
            put("slotId", slotId.orEmpty())
            put("creativeId", creativeId.orEmpty())
            put("businessOrder", rollNum.toString())
            put("business_type", gridName.orEmpty())
            // The three label keys are added only when the tag is non-null and non-empty, so an
            // absent tag omits the key rather than sending an empty value.
            if (!TextUtils.isEmpty(userTag)) {
                put("Information_label_id", userTag.orEmpty())
            }
            if (!TextUtils.isEmpty(gridSortedUserTag)) {
                put("sort_label_id", gridSortedUserTag.orEmpty())
            }
            if (!TextUtils.isEmpty(experimentUserTag)) {
                put("ab_label_id", experimentUserTag.orEmpty())
            }
            // guid is non-null, so it is put as is; it binds this grid item's tracking data.
            put("guid", guid)
        }
    }
}
