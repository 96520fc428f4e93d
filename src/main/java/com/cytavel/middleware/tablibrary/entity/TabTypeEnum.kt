package com.cytavel.middleware.tablibrary.entity

/** Tab types as the tab configuration service names them. */
enum class TabTypeEnum {
    HOME, DRIVER, MEDIA, WALLET, ME
}
