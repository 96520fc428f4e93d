// View properties of ad_view_home_page_ticket_template.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.ad_view_home_page_ticket_template.view.*`).
package kotlinx.android.synthetic.main.ad_view_home_page_ticket_template.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val View.imageIv: ImageView get() = findViewById(R.id.imageIv)
val View.titleTv: TextView get() = findViewById(R.id.titleTv)
val View.subTitleTv: TextView get() = findViewById(R.id.subTitleTv)
