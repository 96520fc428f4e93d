package com.cytavel.userbundle.business.certificatephone.model

/** One row of the camera page's tips: its icon (0: none) and its text. */
class UserCameraContentTipItem(val icon: Int, val content: String?)
