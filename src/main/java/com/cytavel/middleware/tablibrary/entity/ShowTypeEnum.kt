package com.cytavel.middleware.tablibrary.entity

/** How a tab shows its marketing content. */
enum class ShowTypeEnum {
    NULL, PICTURE, RED_POINT, BUBBLE, INLINE, POP
}
