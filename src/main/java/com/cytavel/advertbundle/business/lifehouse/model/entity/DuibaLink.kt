/*
 * Holds one link string, which is null when no link is set.
 */
package com.cytavel.advertbundle.business.lifehouse.model.entity

data class DuibaLink(var link : String? = null)
