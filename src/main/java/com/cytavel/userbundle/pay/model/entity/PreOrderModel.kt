package com.cytavel.userbundle.pay.model.entity

/**
 * The pre-order the server answers with. Its fields are not read here: BasePayPresenter hands the
 * whole payload on to the pay SDK, so every field the server sends is kept by name.
 */
class PreOrderModel : HashMap<String, Any?>()
