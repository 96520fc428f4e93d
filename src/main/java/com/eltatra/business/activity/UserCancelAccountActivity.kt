/*
 * Shows the account-cancellation screen, where one row opens a confirm dialog. Confirming looks up
 * the data service and calls refreshSession. A long toast saying the request was submitted appears
 * only when the callback reports true. The "再想想" button only dismisses the dialog. As on the other
 * settings screens, the top bar closes the activity and is shifted down by the status-bar height.
 */
package com.eltatra.business.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.activity.RoverBaseActivity

class UserCancelAccountActivity : RoverBaseActivity() {

    companion object {
        fun start(c: Context) {
            val intent = Intent(c, UserCancelAccountActivity::class.java)
            c.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.rover_cancel_account_setting


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupStatusBar(this, lightMode = false)

        val topBar: TopBar? = findViewById(R.id.topBar)
        topBar?.setOnLeftClickListener {
            goBack()
        }

        val topBar2: TopBar? = findViewById(R.id.topBar)
        topBar2?.let {
            // The cast requires the top bar's parent to be a LinearLayout. The margin equals the
            // status-bar height.
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.topMargin = ImmersionBar.getStatusBarHeight(this)
        }

        findViewById<RelativeLayout>(R.id.user_cancel_account)?.setOnClickListener {
            showCancelDialog(it)
        }
    }

    private fun goBack() {
        finish()
    }

    private fun showCancelDialog(v: View) {
        // Unlike the logout dialog, this one has only a message and no title.
        val builder = EasyBikeDialog.Builder(this)

            builder.setMessage("是否确认注销")
            .setConfirmButton("确认") { dialog, which ->
                confirmCancel(dialog, which)
            }
            .setCancelButton("再想想") { dialog, which ->
                dismissDialog(dialog, which)
            }

        val dialog = builder.create()
        dialog.show()
    }

    private fun confirmCancel(dialog: DialogInterface, which: Int) {
        // The service is looked up by string key and cast. A missing or different service under
        // that key makes the cast throw.
        val userDateService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
        userDateService.refreshSession({
            if(it){
                Toast.makeText(this,"您的注销申请已提交！",Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    }
