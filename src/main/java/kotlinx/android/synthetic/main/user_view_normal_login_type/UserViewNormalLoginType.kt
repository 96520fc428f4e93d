// View properties of user_view_normal_login_type.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_view_normal_login_type.*`).
package kotlinx.android.synthetic.main.user_view_normal_login_type

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hello.rover.R
import com.cytavel.userbundle.widget.SplitNumberEditText

val Fragment.agreementTv: TextView get() = requireView().findViewById(R.id.agreementTv)
val Fragment.loginBackIv: ImageView? get() = view?.findViewById(R.id.loginBackIv)
val Fragment.loginCloseIv: ImageView? get() = view?.findViewById(R.id.loginCloseIv)
val Fragment.loginTv: TextView get() = requireView().findViewById(R.id.loginTv)
val Fragment.login_ali_iv: ImageView get() = requireView().findViewById(R.id.login_ali_iv)
val Fragment.login_normal_iv: ImageView get() = requireView().findViewById(R.id.login_normal_iv)
val Fragment.login_we_chat_iv: ImageView get() = requireView().findViewById(R.id.login_we_chat_iv)
val Fragment.mobilePhoneEdt: SplitNumberEditText get() = requireView().findViewById(R.id.mobilePhoneEdt)
val Fragment.moreTypeLl: LinearLayout get() = requireView().findViewById(R.id.moreTypeLl)
val Fragment.paopaoding_login_back: View? get() = view?.findViewById(R.id.paopaoding_login_back)
val Fragment.phoneEdtClearIv: ImageView get() = requireView().findViewById(R.id.phoneEdtClearIv)
val Fragment.protocolCheckIv: ImageView get() = requireView().findViewById(R.id.protocolCheckIv)
val Fragment.protocolRl: RelativeLayout get() = requireView().findViewById(R.id.protocolRl)
val Fragment.scrollView: ScrollView get() = requireView().findViewById(R.id.scrollView)
val Fragment.tv_login_problems: TextView get() = requireView().findViewById(R.id.tv_login_problems)
