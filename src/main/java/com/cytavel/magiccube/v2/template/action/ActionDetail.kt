package com.cytavel.magiccube.v2.template.action

/**
 * The resolved "config" of a node's http action (HttpConfigModel.fromTemplate): the gateway
 * module, the loading text, the toasts and routes for success and failure, the success rule and
 * which response fields are synced into the card's data.
 */
class ActionDetail {
    var module: String? = null
    var autoRefresh: Boolean = false
    var showLoading: String? = null
    var succToast: String? = null
    var failToast: String? = null
    var succRouter: String? = null
    var rawSuccRouter: String? = null
    var failRouter: String? = null
    var succJudge: String? = null
    var syncDatas: HashMap<String, Any>? = null
    var config: Any? = null

    /** The response body's data, once the request has answered. */
    var responseData: Map<*, *>? = null

    val successMessage: String?
        get() = succToast

    val failMessage: String?
        get() = failToast

    /** Where a failed request leads; success routes are rendered from rawSuccRouter. */
    val route: String?
        get() = failRouter
}
