/*
 * Told when a LegoPageController attaches or detaches.
 */
package com.cytavel.library.lego.protocol

interface PageControllerListener {

    fun onAttach(pageController: LegoPageController)

    fun onDetach(pageController: LegoPageController)

}
