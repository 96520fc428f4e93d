/*
 * Callback that receives a NewTabSkin result, which may be null.
 */
package com.cytavel.middleware.tablibrary.listener

import com.cytavel.middleware.tablibrary.entity.NewTabSkin

interface SkinResultListener {
    fun onResult(data: NewTabSkin?)
}
