/*
 * Integer codes naming the pull-to-refresh states, numbered 0 through 3.
 */
package com.mpaas.mriver.integration.view.content;

public class H5PullState {
    public static int STATE_FIT_CONTENT = 0;
    public static int STATE_OPEN = 1;
    public static int STATE_OVER = 2;
    public static int STATE_FIT_EXTRAS = 3;
}
