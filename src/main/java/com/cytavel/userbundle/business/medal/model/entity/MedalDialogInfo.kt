/*
 * Serializable name, id and icon for one medal, all nullable.
 */
package com.cytavel.userbundle.business.medal.model.entity

import java.io.Serializable

class MedalDialogInfo(
    var medalName: String? = null,
    var medalId: String? = null,
    var medalIcon: String? = null
) : Serializable
