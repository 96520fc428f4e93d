package com.cytavel.taskcenter.service.request

import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.taskcenter.ext.TaskEnvironment

open class BaseRequest : BaseRequest2() {
    /**
     * Runs before subclass fields are set; when logged out no system tag is set at all.
     */
    init {
        if (TaskEnvironment.isLoggedIn())
        {
            set__sysTag(TaskEnvironment.getUserId())
        }
    }
}
