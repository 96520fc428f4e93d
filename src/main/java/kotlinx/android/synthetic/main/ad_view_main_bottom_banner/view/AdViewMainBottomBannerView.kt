// View properties of ad_view_main_bottom_banner.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.ad_view_main_bottom_banner.view.*`).
package kotlinx.android.synthetic.main.ad_view_main_bottom_banner.view

import android.view.View
import androidx.gridlayout.widget.GridLayout
import com.hello.rover.R

val View.mainGridLayout: GridLayout get() = findViewById(R.id.mainGridLayout)
val View.subGridLayout: GridLayout get() = findViewById(R.id.subGridLayout)
