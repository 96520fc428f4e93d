/*
 * Carries business event data as a mutable string-keyed map that starts empty.
 */
package com.cytavel.routerprotocol.service.homepage.model

/**
 * 业务透传
 */
class PageEventEntity {
    var eventData = hashMapOf<String, Any>()
}
