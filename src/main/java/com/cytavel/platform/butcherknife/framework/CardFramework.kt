package com.cytavel.platform.butcherknife.framework

/**
 * The card pages' framework that data cards are built in.
 */
class CardFramework
