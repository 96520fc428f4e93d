/*
 * Opens a URL or deeplink for a script call and reports the outcome through the script object's
 * success or error function. open reads type, url, needLogin and redirectUrl from args, checks
 * them and chooses a branch. Each outcome it reaches ends in callSuccess or callError. Both post
 * to the script's event queue, so the script function runs there and not on the calling thread.
 */
package com.cytavel.magiccube.v2.js.bridges.global

import android.content.Context
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.configs.UserProvider
import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import org.json.JSONArray

class ComplexOpenHelper(private val context: Context, private val args: ScriptObjectImpl) {


    private fun callSuccess() {
        StringUtils2.runSafely {
            args.postToEventQueue {
                StringUtils2.runSafely {
                    args.invokeFunction("success", null)
                }
            }
        }
    }

    /**
     * The error function receives an array whose single element is the message. Both the posting
     * and the invocation are wrapped in runSafely, so a failure in either stays contained.
     */
    private fun callError(code: Int, msg: String) {
        StringUtils2.runSafely {
            args.postToEventQueue {
                StringUtils2.runSafely {
                    args.invokeFunction("error", ScriptArrayImpl(args.getJsContext(), JSONArray().apply {
                        put(msg)
                    }))
                }
            }
        }
    }

    fun open() {
        kotlin.runCatching {
            // A released script object gets no callback at all. runCatching is inline, so this
            // return leaves open itself.
            if (args.isReleased()) return

            // A missing or blank type falls back to default. The matching below is case-sensitive,
            // so DEEPLINK lands in the unsupported branch.
            val type = args.getString("type")
                .takeIf { !it.isNullOrBlank() }
                ?: "default"
            val url = args.getString("url")
            val needLogin = args.getBoolean("needLogin") ?: false
            val redirectUrl = args.getString("redirectUrl")

            if (url.isNullOrBlank()) {
                callError(-1, "url 为空")
                return
            }

            if (type == "default") {
                MagicCubeUtils.openUrlWithLogin(context,
                    url,
                    needLogin,
                    { callSuccess() },
                    { code: Int, msg: String ->
                        callError(code, msg)
                    })
            } else if (type == "deeplink") {
                // The deeplink branch always goes through runWithLogin, whatever needLogin says.
                // needLogin is used only when falling back to redirectUrl.
                MagicCubeUtils.runWithLogin(
                    context,
                    object : UserProvider.LoginCallback {
                        override fun onLoginSuccess() {
                            // The first else binds to the inner if and the last else to the outer
                            // one. If openUri returns true, success is reported. If it returns
                            // false and a redirectUrl is present, the redirect is opened. If it
                            // returns false and there is no redirectUrl, an error is reported.
                            if (!MagicCubeUtils.openUri(
                                    context,
                                    url
                                )
                            ) if (redirectUrl.isNullOrBlank()) {
                                callError(-1, "deeplink 失败: $url")
                            } else {
                                MagicCubeUtils.openUrlWithLogin(context,
                                    redirectUrl,
                                    needLogin,
                                    { callSuccess() },
                                    { code: Int, msg: String -> callError(code, msg) }
                                )
                            } else {
                                callSuccess()
                            }
                        }

                        override fun onLoginFailed() {
                            callError(-1, "未登陆")
                        }

                    }
                )
            } else {
                callError(-1, "暂不支持 $type 跳转")
            }
        }.onFailure {
            callError(-1, "跳转异常: $it")
        }
    }
}
