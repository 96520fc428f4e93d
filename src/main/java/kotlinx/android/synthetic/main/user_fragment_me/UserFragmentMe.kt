// View properties of user_fragment_me.xml, read through findViewById (what the Kotlin Android
// Extensions plugin generated for `kotlinx.android.synthetic.main.user_fragment_me.*`).
package kotlinx.android.synthetic.main.user_fragment_me

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.hello.rover.R

val Fragment.scroll_view: NestedScrollView get() = requireView().findViewById(R.id.scroll_view)
