/*
 * Serializable holder for a student center entry's text, icon, link, bubble texts and auth status,
 * all nullable and mutable.
 */
package com.cytavel.userbundle.business.mev2.model

import java.io.Serializable

data class MyProfileStudentCenterEntity(
    var text: String? = null,
    var iconUrl: String? = null,
    var jumpUrl: String? = null,
    var bubbleTitle: String? = null,
    var bubbleHighlight: String? = null,
    var authStatus: String? = null,
) : Serializable
