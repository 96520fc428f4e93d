/*
 * Request for new.mytab.config.queryHelloGames; walleChannel is a non-null String that starts
 * empty.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("new.mytab.config.queryHelloGames")
class RecentGameInfoRequest : BaseRequest2() {
    var walleChannel = ""
}
