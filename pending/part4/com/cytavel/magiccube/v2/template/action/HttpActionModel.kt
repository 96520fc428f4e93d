package com.cytavel.magiccube.v2.template.action

/**
 * A node's http click action with its values resolved (HttpModel.fromTemplate): the request
 * params (with "action") and the detail. The request goes to the detail's module with the action.
 */
class HttpActionModel {
    var params: HashMap<String, Any>? = null
    var detail: ActionDetail? = null

    /** Set once the answer has been judged. */
    var isSuccess: Boolean = false

    /** The gateway module; empty when the detail names none. */
    val module: String
        get() = detail?.module.orEmpty()

    /** The "action" param; empty when there is none. */
    val action: String
        get() = params?.get("action") as? String ?: ""

    /** The loading text shown while the request runs. */
    val message: String?
        get() = detail?.showLoading

    val url: String
        get() = module

    val method: String
        get() = action

    /** Whether the answer is written back into the card's data (and the card re-rendered). */
    fun isDataSync(): Boolean = detail?.autoRefresh == true || !detail?.syncDatas.isNullOrEmpty()
}
