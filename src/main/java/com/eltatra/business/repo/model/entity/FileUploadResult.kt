/*
 * Upload result with a URL and an expiry time, which default to empty and 0.
 */
package com.eltatra.business.repo.model.entity

class FileUploadResult {
    var url: String = ""
    var expireTime: Long = 0
}
