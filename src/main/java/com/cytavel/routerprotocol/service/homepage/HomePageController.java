/*
 * Declares an interface with a no-argument release and a post accepting a Runnable.
 */
package com.cytavel.routerprotocol.service.homepage;

public interface HomePageController {
    void release();

    void post(Runnable runnable);
}
