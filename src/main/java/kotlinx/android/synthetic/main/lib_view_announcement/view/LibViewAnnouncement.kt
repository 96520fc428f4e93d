// View properties of lib_view_announcement.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.lib_view_announcement.view.*`).
package kotlinx.android.synthetic.main.lib_view_announcement.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val View.tv_content: TextView get() = findViewById(R.id.tv_content)
val View.iv_notify_icon: ImageView get() = findViewById(R.id.iv_notify_icon)
val View.iv_jump_icon: ImageView get() = findViewById(R.id.iv_jump_icon)
