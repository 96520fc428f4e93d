package com.cytavel.userbundle.business.medal.view.layoutmanager

import androidx.recyclerview.widget.LinearSnapHelper

/** Settles the medal carousel with an item in the middle. */
class CenterSnapHelper : LinearSnapHelper()
