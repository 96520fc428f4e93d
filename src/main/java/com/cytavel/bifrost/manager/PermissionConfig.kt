/*
 * Holds one scope's dialog title and body, plus the API names that need that scope.
 */
package com.cytavel.bifrost.manager

class PermissionConfig(val title: String, val content: String, val api: Array<String>) {
}
