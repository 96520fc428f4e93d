/*
 * Extends Tinker's default patch reporter so that a failed package check, after the parent's own
 * handling, also starts HelloTinkerResultService with the error code.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.hotfix.service.HelloTinkerResultService
import com.tencent.tinker.lib.reporter.DefaultPatchReporter
import java.io.File

class HelloPatchReporter(context: Context?) : DefaultPatchReporter(context) {

    override fun onPatchPackageCheckFail(patchFile: File?, errorCode: Int) {
        super.onPatchPackageCheckFail(patchFile, errorCode)
        Log.d("tinker", "onPatchPackageCheckFail ----- ")
        startResultService(errorCode)
    }


    /**
     * This sends an empty "type" extra plus the error code. Any throwable from startService is
     * swallowed, so reporting never propagates a failure.
     */
    private fun startResultService(errorCode: Int) {
        try {
            val intent = Intent()
            intent.setClass(context, HelloTinkerResultService::class.java)
            intent.putExtra("type", "")
            intent.putExtra("errorCode", errorCode)
            context.startService(intent)
        } catch (e: Throwable) {
        }

    }
}
