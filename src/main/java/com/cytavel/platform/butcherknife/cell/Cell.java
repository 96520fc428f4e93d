package com.cytavel.platform.butcherknife.cell;

/**
 * A cell of a card page, bound to data of type T.
 */
public interface Cell<T> {
}
