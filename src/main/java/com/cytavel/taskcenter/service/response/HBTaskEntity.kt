/*
 * Holds a style link and a raw group map; reqInfo is lateinit, so reading it before it is assigned
 * throws.
 */
package com.cytavel.taskcenter.service.response

import com.cytavel.taskcenter.service.request.HBTaskRequest

class HBTaskEntity {

    internal lateinit var reqInfo: HBTaskRequest

    var displayStyleLink: String? = null

    var unionTaskGroup: HashMap<String, Any?>? = null


}
