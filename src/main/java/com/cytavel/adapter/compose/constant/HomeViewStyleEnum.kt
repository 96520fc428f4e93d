package com.cytavel.adapter.compose.constant

/**
 * Visual style of the home page that a module view is rendered for.
 */
enum class HomeViewStyleEnum {
    HomepageStyle3_0
}
