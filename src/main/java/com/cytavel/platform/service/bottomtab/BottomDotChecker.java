package com.cytavel.platform.service.bottomtab;

/**
 * A module's checker of the red dots on the home page's bottom tabs, registered with the router.
 */
public interface BottomDotChecker {
}
