package com.cytavel.viewkit.atom.datewheelview.model

//小时
data class Hour(
    var flag: Int = 0,
    var hour: Int = 0     //-1设置为此时时分秒
)
