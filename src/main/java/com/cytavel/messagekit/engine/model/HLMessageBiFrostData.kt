package com.cytavel.messagekit.engine.model

/**
 * A bridge call from a tiny app: the method name and its parameters.
 */
class HLMessageBiFrostData {
    var method: String? = null
    var param: HLMessageBiFrostParams? = null
}
