/*
 * Holds business-specific custom attributes as an untyped map, null until assigned.
 */
package com.cytavel.library.lego.core

/**
 * 业务定制属性放在这里
 */
class ExtraAttribute {

    var attributes: HashMap<*, *>? = null

}
