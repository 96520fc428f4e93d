/*
 * Inflates the login header banner, picks the slogan image from a stored preference flag and an
 * optional module config, and loads the background image off the main thread. A config drawable,
 * when present, replaces the bundled drawable set just before it.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录页，上方蓝色渐变去带图片的banner
 */
class LoginHeaderBgImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_login_header_bg_image, this)
        // May be null; every use below is null-safe and falls back to bundled resources.
        val headerBgImage = UserModuleConfigHolder.getConfig()
        val userLoginBlueBgLl = findViewById<LinearLayout>(R.id.user_login_blue_bg_ll)

        val isAppFirstLogin = PreferenceHelper.getInstance(context, "sp_hello_bike_app").getBoolean("is_app_not_first_login")
        // When the stored flag is true, the second-login slogan is shown; otherwise the
        // first-login one is shown.
        if (isAppFirstLogin) {
            findViewById<ImageView>(R.id.loginTitleIv)?.setImageResource(R.drawable.user_icon_second_login_text)
            headerBgImage?.headFirstLoginSloganImage?.let {
                findViewById<ImageView>(R.id.loginTitleIv)?.setImageDrawable(it)
            }
        } else {
            findViewById<ImageView>(R.id.loginTitleIv)?.setImageResource(R.drawable.user_icon_first_login_text)
            headerBgImage?.headWelcomeSloganImage?.let {
                findViewById<ImageView>(R.id.loginTitleIv)?.setImageDrawable(it)
            }
        }

        // Uses the config's headBgImage when it is non-empty, otherwise a fixed default address;
        // the !! holds because TextUtils.isEmpty already returns true for null.
        val imageUrl: String = if (TextUtils.isEmpty(headerBgImage?.headBgImage)) "https://static.example/user_bg_login_header.png" else headerBgImage?.headBgImage!!
        //IO线程加载背景图，主线程设置背景
        ScopeHolder().launch {
            // The image load runs on the IO dispatcher, and the view's background may only be set
            // on the main thread, hence the nested switch back to Main.
            withContext(Dispatchers.IO) {
                val drawable = ImageLoader.loadDrawable(ImageRequestConfig.fromUrl(imageUrl), context)
                withContext(Dispatchers.Main) {
                    // A null drawable, such as from a failed load, leaves the layout's own
                    // background in place.
                    drawable?.let {
                        try {
                            userLoginBlueBgLl.background = it
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

}
