/*
 * Declares a class with no members, state or behavior.
 */
package com.cytavel.viewkit.composite.dialog.builder

class DialogBuilderFactory {
}
