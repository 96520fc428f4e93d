/*
 * Open subclass of vlayout's LinearLayoutHelper that adds nothing; BackgroundLinearLayoutHelper
 * extends it.
 */
package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

open class BaseLinearLayoutHelper : LinearLayoutHelper()
