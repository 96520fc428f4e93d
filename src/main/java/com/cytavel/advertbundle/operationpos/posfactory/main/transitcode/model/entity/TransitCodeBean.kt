package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity

/**
 * description:公交码运营位返回的数据实体类
 */
data class TransitCodeBean(var guid: String? = null,
                           var title: String? = null,
                           var posPicUrl: String? = null,
                           var url: String? = null)
