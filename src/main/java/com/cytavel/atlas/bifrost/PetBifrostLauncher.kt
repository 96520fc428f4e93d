/*
 * Opens a page through the router: openPage decodes the given path, appends it after page= in the
 * fixed prefix, and starts that URL with UrlRouter for the context.
 */
package com.cytavel.atlas.bifrost

import android.content.Context
import com.cytavel.bundlelibrary.util.UrlRouter
import java.net.URLDecoder

class PetBifrostLauncher {

    companion object {

        // 页面路径参数会追加到 page= 之后
        private const val BIFROST_URL_PREFIX = "petapp://router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page="

        /**
         * 打开指定页面
         * @param encodePath URL 编码的页面路径
         */
        fun openPage(context: Context, encodePath: String) {
            val url = BIFROST_URL_PREFIX + decodePath(encodePath)
            UrlRouter.from(context).setUrl(url).start()
        }

        /**
         * 解码 URL 编码的页面路径
         * @param encodePath URL 编码的路径
         * @return 解码后的页面路径
         */
        private fun decodePath(encodePath: String?): String {
            return try {
                // Null, empty and undecodable input all yield an empty page value; for example
                // pages%2Findex becomes pages/index.
                if (encodePath != null && encodePath.isNotEmpty()) {
                    URLDecoder.decode(encodePath, "UTF-8")
                } else {
                    ""
                }
            } catch (e: Exception) {
                // 解码失败返回空路径
                ""
            }
        }
    }
}
