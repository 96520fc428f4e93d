// View properties of ad_view_splash.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.ad_view_splash.view.*`).
package kotlinx.android.synthetic.main.ad_view_splash.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.advertbundle.splash.view.FullScreenView
import com.hello.rover.R

val View.adImageView: ImageView get() = findViewById(R.id.adImageView)
val View.adVideoView: FullScreenView get() = findViewById(R.id.adVideoView)
val View.imgSoundSw: ImageView get() = findViewById(R.id.imgSoundSw)
val View.logoLayout: FrameLayout get() = findViewById(R.id.logoLayout)
val View.videoLayout: FrameLayout get() = findViewById(R.id.videoLayout)
