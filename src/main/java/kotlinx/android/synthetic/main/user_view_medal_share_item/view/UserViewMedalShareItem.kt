// View properties of user_view_medal_share_item.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_view_medal_share_item.view.*`).
package kotlinx.android.synthetic.main.user_view_medal_share_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val View.ivShareType: ImageView get() = findViewById(R.id.ivShareType)
val View.tvShareType: TextView get() = findViewById(R.id.tvShareType)
