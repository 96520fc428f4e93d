package com.cytavel.adapter.compose

/**
 * The kinds of vlayout section a LayoutConfig2 can build.
 */
enum class LayoutType {
    LINEAR,
    GRID,
    SIMPLE,
    IMAGE_LINEAR,
    STICKY,
    HEADER_GRID
}
