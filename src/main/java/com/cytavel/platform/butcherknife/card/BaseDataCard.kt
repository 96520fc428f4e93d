package com.cytavel.platform.butcherknife.card

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.cytavel.platform.butcherknife.cell.BaseCell
import com.cytavel.platform.butcherknife.framework.CardFramework

/**
 * A card of cells in a fragment's page; a cell that makes no view is handed to
 * [onCreateNoViewCell] with the id of its card.
 */
open class BaseDataCard(val fragment: Fragment, val framework: CardFramework, val owner: LifecycleOwner) {

    open fun onCreateNoViewCell(cardId: String?, aCell: BaseCell<*>?) {
    }
}
