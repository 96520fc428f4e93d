package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.Cell;

/**
 * What a card page needs to build a cell: its class.
 */
public class CellInfo<C extends Cell<?>> {

    private final Class<? extends C> cellClass;

    /** The cell's place among the page's cells, as the registering module numbers it. */
    public String index;

    public CellInfo(Class<? extends C> cellClass) {
        this.cellClass = cellClass;
    }

    public Class<? extends C> getCellClass() {
        return cellClass;
    }
}
