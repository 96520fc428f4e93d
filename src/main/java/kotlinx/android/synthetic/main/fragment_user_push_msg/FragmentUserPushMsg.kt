// View properties of fragment_user_push_msg.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.fragment_user_push_msg.*`).
package kotlinx.android.synthetic.main.fragment_user_push_msg

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.mRefreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.mRefreshLayout)
val Fragment.mRv: RecyclerView get() = requireView().findViewById(R.id.mRv)
val Fragment.errorLayout: LinearLayout get() = requireView().findViewById(R.id.errorLayout)
val Fragment.loading_img: ImageView get() = requireView().findViewById(R.id.loading_img)
