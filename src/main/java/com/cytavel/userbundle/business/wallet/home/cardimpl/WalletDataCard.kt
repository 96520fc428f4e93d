/*
 * Removes data cells that the framework creates without a view, first passing each such card id to
 * the optional callback.
 */
package com.cytavel.userbundle.business.wallet.home.cardimpl

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.cytavel.platform.butcherknife.card.BaseDataCard
import com.cytavel.platform.butcherknife.cell.BaseCell
import com.cytavel.platform.butcherknife.framework.CardFramework
import com.cytavel.publicbundle.logger.Logger2

class WalletDataCard(fragment: Fragment, framework: CardFramework, owner: LifecycleOwner, private val callback: ((String) -> Unit)? = null) : BaseDataCard(fragment, framework, owner) {

    /**
     * A null cardId skips both steps, and a non-null id removes the cell even when no callback was
     * given.
     */
    override fun onCreateNoViewCell(cardId: String?, aCell: BaseCell<*>?) {
        Logger2.e("fwc", "onCreateNoViewCell" + cardId)
        cardId?.apply {
            callback?.invoke(this)
            aCell?.remove()
        }
    }
}
