package com.cytavel.magiccube.parser.engine

/**
 * The layout engine a card names in its root node ("engine"); Yoga is the one the cards use and
 * the default for a card that names none or an unknown one.
 */
enum class Engine(val viewFactory: ViewFactory) {
    YOGA(MagicYogaViewFactory());

    companion object {
        @JvmStatic
        fun from(name: String?): Engine =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: YOGA
    }
}
