package com.cytavel.bundlelibrary.web.navbar;

/**
 * Marks a fragment that hosts a page of the web container.
 */
public interface WebFragmentContract {
}
