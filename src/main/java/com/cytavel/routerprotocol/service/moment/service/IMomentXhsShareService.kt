package com.cytavel.routerprotocol.service.moment.service

import android.content.Context
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback

/**
 * Contract looked up through Router by the web share panel for the note-app channel (share type 8,
 * media type 2); callers skip the channel when no implementation is registered.
 */
interface IMomentXhsShareService {

    fun xhsShare(context: Context, sharePro: DirectSharePro, callback: ShareResultCallback?)
}
