/*
 * Subclass of vlayout's StaggeredGridLayoutHelper with no added behaviour.
 */
package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper

class StaggeredHelper : StaggeredGridLayoutHelper()
