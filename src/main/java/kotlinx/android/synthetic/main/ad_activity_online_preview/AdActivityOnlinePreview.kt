// View properties of ad_activity_online_preview.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.ad_activity_online_preview.*`).
package kotlinx.android.synthetic.main.ad_activity_online_preview

import android.app.Activity
import android.widget.FrameLayout
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.hello.rover.R

val Activity.llPreviewHBSplashContainer: FrameLayout get() = findViewById(R.id.llPreviewHBSplashContainer)
val Activity.llPreviewHBInsertContainer: FrameLayout get() = findViewById(R.id.llPreviewHBInsertContainer)
val Activity.insertBg: MagicBoxLayout get() = findViewById(R.id.insertBg)
