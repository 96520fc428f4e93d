package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

import android.view.animation.OvershootInterpolator

/**
 * The push's entry curve: it slides in, runs slightly past its place and settles back.
 */
class PushPopInterpolator : OvershootInterpolator()
