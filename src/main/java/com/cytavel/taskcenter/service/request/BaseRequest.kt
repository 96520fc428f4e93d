/*
 * Request base class that fills _sysTag with the user id at construction, only when the
 * environment reports a login.
 */
package com.cytavel.taskcenter.service.request

import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.taskcenter.ext.TaskEnvironment

open class BaseRequest : BaseRequest2() {
    /** The signed-in user's id, sent as "_sysTag". */
    private var _sysTag: String? = null

    init {
        if (TaskEnvironment.isLoggedIn())
        {
            _sysTag = TaskEnvironment.getUserId()
        }
    }
}
