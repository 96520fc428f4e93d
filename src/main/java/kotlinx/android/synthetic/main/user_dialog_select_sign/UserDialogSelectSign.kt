// View properties of user_dialog_select_sign.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_dialog_select_sign.*`).
package kotlinx.android.synthetic.main.user_dialog_select_sign

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Activity.channelList: RecyclerView get() = findViewById(R.id.channelList)
val Fragment.channelList: RecyclerView get() = requireView().findViewById(R.id.channelList)
val Activity.ivClose: View get() = findViewById(R.id.ivClose)
val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle: TextView get() = requireView().findViewById(R.id.tvTitle)
val Dialog.channelList: RecyclerView get() = findViewById(R.id.channelList)
val Dialog.ivClose: View get() = findViewById(R.id.ivClose)
val Dialog.tvTitle: TextView get() = findViewById(R.id.tvTitle)
