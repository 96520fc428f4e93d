/*
 * Share-link result with a guid and two short URL forms, all nullable.
 */
package com.eltatra.business.repo.model.entity

class RoverCreateShareLinkResult {

    var guid: String? = null
    var shortUrl: String? = null
    var wholeShortUrl: String? = null

}
