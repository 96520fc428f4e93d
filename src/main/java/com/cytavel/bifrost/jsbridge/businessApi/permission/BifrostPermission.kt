/*
 * Bundles one scenario's Android permissions, scope names, and prompt title and content string
 * ids.
 */
package com.cytavel.bifrost.jsbridge.businessApi.permission

class BifrostPermission(permissions: Array<String>, scope: Array<String>, popTitleId: Int, popContentId: Int) {
    val permissions = permissions
    val scope = scope
    val popTitleId = popTitleId
    val popContentId = popContentId
}
