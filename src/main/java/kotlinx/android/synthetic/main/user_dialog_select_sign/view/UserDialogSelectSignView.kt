// View properties of user_dialog_select_sign.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_dialog_select_sign.view.*`).
package kotlinx.android.synthetic.main.user_dialog_select_sign.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val View.channelList: RecyclerView get() = findViewById(R.id.channelList)
val View.ivClose: View get() = findViewById(R.id.ivClose)
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
