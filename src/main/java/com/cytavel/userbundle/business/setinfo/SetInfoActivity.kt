package com.cytavel.userbundle.business.setinfo

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.imageloader.ImageLoader
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.hello.rover.R

/**
 * The account info page the "me" tab opens from the avatar or nickname: the user's avatar,
 * nickname and phone (from the "mineInfo" extra, else the stored account); the nickname row opens
 * the change-nickname page and shows the new name it returns, the phone row the change-phone page.
 */
class SetInfoActivity : BaseBackActivity() {

    override fun getContentViewId(): Int = R.layout.user_activity_set_info

    override fun initViews() {
        super.initViews()
        val mineInfo = intent.getSerializableExtra("mineInfo") as? MineInfo
        val account = AccountManager.getInstance().accountInfo
        val avatar = mineInfo?.headPortrait ?: account.headImage
        if (!avatar.isNullOrBlank()) {
            ImageLoader.loadUrlInto(avatar, findViewById<ImageView>(R.id.set_info_avatar))
        }
        findViewById<TextView>(R.id.set_info_nickname).text = mineInfo?.nickName ?: ""
        findViewById<TextView>(R.id.set_info_mobile).text = maskMobile(mineInfo?.mobilePhone ?: account.mobile)
        findViewById<TextView>(R.id.set_info_nickname).setOnClickListener { ChangeNickNameActivity.start(this) }
        findViewById<TextView>(R.id.set_info_mobile).setOnClickListener { ChangeMobileActivity.start(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val nickname = data?.getStringExtra("nickname")
        if (requestCode == ChangeNickNameActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && nickname != null) {
            findViewById<TextView>(R.id.set_info_nickname).text = nickname
        }
    }

    private fun maskMobile(mobile: String?): String =
        if (mobile != null && mobile.length == 11) mobile.substring(0, 3) + "****" + mobile.substring(7) else mobile ?: ""
}
