/*
 * Declares four parameterless action callbacks, ranked primary through quaternary, for an
 * implementer to handle.
 */
package com.cytavel.userbundle.business.setinfo.action;

public interface SetInfoActions {

    void onPrimaryAction();

    void onSecondaryAction();

    void onTertiaryAction();

    void onQuaternaryAction();
}
