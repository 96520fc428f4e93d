package com.cytavel.bundlelibrary.web.navbar;

/**
 * A fragment that hosts a page of the web container: it answers the page's nav bar and share
 * calls.
 */
public interface WebFragmentContract extends NavBarListener, ShareListener {
}
