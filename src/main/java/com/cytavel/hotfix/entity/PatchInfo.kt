/*
 * Data holder for one patch described by the hotfix server; Jackson fills these nullable
 * properties from the JSON keys named in the annotations.
 */
package com.cytavel.hotfix.entity

import org.codehaus.jackson.annotate.JsonProperty
import java.io.Serializable

class PatchInfo : Serializable {

    //线上版本号
    @JsonProperty("patchId")
    var patchId: String? = null
    //版本发布版本号
    @JsonProperty("releaseId")
    var releaseId: String? = null
    //补丁包版本号1.1.1.1
    @JsonProperty("patchVersion")
    var patchVersion: String? = null
    @JsonProperty("downloadUrl")
    var downloadUrl: String? = null
    //补丁包加密MD5
    @JsonProperty("patchMD5")
    var patchMD5: String? = null
    //是否销毁补丁包
    @JsonProperty("isDestroy")
    var isDestroy: Boolean? = null
    //适用主版本号
    var appVersion: String? = null
}
