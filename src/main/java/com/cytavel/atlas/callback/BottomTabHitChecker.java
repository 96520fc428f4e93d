package com.cytavel.atlas.callback;

import com.cytavel.platform.service.bottomtab.BottomDotChecker;

/**
 * The start's checker of the red dots on the home page's bottom tabs (registered as
 * "DriverBottomTabServiceImpl"). The driver app shows no dots of its own on the bottom tabs, so it
 * adds nothing to what the modules' checkers report.
 */
public class BottomTabHitChecker implements BottomDotChecker {
}
