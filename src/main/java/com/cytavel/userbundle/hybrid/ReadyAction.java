/*
 * A single no-argument callback, run once a pending result is ready.
 */
package com.cytavel.userbundle.hybrid;

public interface ReadyAction {
     void invoke();
}
