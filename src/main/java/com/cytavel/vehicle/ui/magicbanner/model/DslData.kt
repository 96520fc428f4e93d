package com.cytavel.vehicle.ui.magicbanner.model

/**
 * The data a banner's DSL template is filled with (the magic-cube parameters MagicBoxLayout
 * loads it with), by field name.
 */
class DslData : HashMap<String, Any?>()
