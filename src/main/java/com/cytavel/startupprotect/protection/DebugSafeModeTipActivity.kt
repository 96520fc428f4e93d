/*
 * Shows the activity_safe_mode_warning layout with two click targets. The log view loads a crash
 * file explorer fragment into R.id.container and passes it the crash directory from
 * CrashReportUploader. The back view finishes the activity.
 */
package com.cytavel.startupprotect.protection

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.hello.rover.R
import com.cytavel.startupprotect.util.CrashReportUploader

class DebugSafeModeTipActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_mode_warning)

        findViewById<View>(R.id.log).setOnClickListener { openCrashFileExplorer(it) }
        findViewById<View>(R.id.back).setOnClickListener { closeSafeModeTip(it) }
    }

    fun onTipDismissed() {
    }

    private fun openCrashFileExplorer(view: View) {
        // Loaded by class name, so this module needs no compile-time reference to that fragment
        // class.
        val fragment =
            Class.forName("com.cytavel.doraemonkit.extension.kit.uihelper.crash.CrashFileExplorerFragment")
                .newInstance() as Fragment? ?: return
        val args = Bundle().apply {
            // The fragment receives the crash directory under the "dir_key" argument.
            putSerializable("dir_key", CrashReportUploader.getCrashDir(this@DebugSafeModeTipActivity))
        }
        fragment.arguments = args
        // Replaces whatever is in the container; commit runs the transaction asynchronously.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun closeSafeModeTip(it: View) {
        finish()
    }

}
