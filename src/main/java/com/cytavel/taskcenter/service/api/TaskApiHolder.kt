/*
 * Lazily creates one TaskListApi instance on the first getApi call and reuses it afterwards.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.taskcenter.service.ServiceProvider2

object TaskApiHolder {

    private val apiProvider: Lazy<TaskListApi> = lazy { ServiceProvider2.create(TaskListApi::class.java) }


    fun getApi(): TaskListApi {
        return apiProvider.value
    }

}
