// View properties of vip_activity_center.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_activity_center.*`).
package kotlinx.android.synthetic.main.vip_activity_center

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipInfoHeadView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R

val Activity.topBar: VipTitleBar get() = findViewById(R.id.topBar)
val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val Activity.headerView: VipInfoHeadView get() = findViewById(R.id.headerView)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
