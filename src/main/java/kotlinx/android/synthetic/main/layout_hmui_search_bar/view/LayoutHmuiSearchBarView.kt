// View properties of layout_hmui_search_bar.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.layout_hmui_search_bar.view.*`).
package kotlinx.android.synthetic.main.layout_hmui_search_bar.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R

val View.contentRl: RelativeLayout get() = findViewById(R.id.contentRl)
val View.leftIv: ImageView get() = findViewById(R.id.leftIv)
val View.cancelTv: TextView get() = findViewById(R.id.cancelTv)
val View.searchRl: RelativeLayout get() = findViewById(R.id.searchRl)
val View.searchEdit: EditText get() = findViewById(R.id.searchEdit)
val View.clearRl: RelativeLayout get() = findViewById(R.id.clearRl)
