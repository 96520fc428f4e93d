package com.cytavel.userbundle.business.certificatephone.util

/** Where the camera page keeps the ID-card photos it takes, under the app's storage root. */
object PhotoConstants {
    const val DIR_NAME = "certificate/"
}
