/*
 * Receives a non-null NewTabSkin for backgrounds and a TabInfoEntity for refreshing tab views.
 */
package com.cytavel.middleware.tablibrary.listener

import com.cytavel.middleware.tablibrary.entity.NewTabSkin
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity

interface TabSkinListener {
    fun onRefreshBackground(info: NewTabSkin)
    fun onTabViewRefresh(entity: TabInfoEntity)
}
