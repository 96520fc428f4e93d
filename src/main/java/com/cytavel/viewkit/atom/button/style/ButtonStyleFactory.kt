/*
 * Chooses the ButtonStyle subclass for a scene and passes theme, height and type through
 * unchanged. Each call builds a new style instance. With every argument left at its default, the
 * result is a PrimaryStyle for a PRIMARY-type button of LARGE height on BlueTheme, so its sizes
 * come from LargeSize.
 */
package com.cytavel.viewkit.atom.button.style

import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.HLPHUIButtonView
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.SceneEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.TypeEnum
import com.cytavel.viewkit.atom.button.style.scene.DangerStyle
import com.cytavel.viewkit.atom.button.style.scene.DisabledStyle
import com.cytavel.viewkit.atom.button.style.scene.InfoStyle
import com.cytavel.viewkit.atom.button.style.scene.PrimaryStyle
import com.cytavel.viewkit.atom.button.style.scene.WarningStyle
import com.cytavel.viewkit.palette.BlueTheme

fun HLPHUIButtonView.createStyle(
    sceneEnum: SceneEnum = SceneEnum.PRIMARY,
    typeEnum: TypeEnum = TypeEnum.PRIMARY,
    heightEnum: HeightEnum = HeightEnum.LARGE,
    theme: Theme = BlueTheme
): ButtonStyle {
    // The subclass constructors take theme first, while ButtonStyle takes height first, so the
    // argument order here differs from the base class. Any scene value not listed here falls back
    // to PrimaryStyle.
    return when (sceneEnum) {
        SceneEnum.PRIMARY -> PrimaryStyle(theme, heightEnum, typeEnum)
        SceneEnum.INFO -> InfoStyle(theme, heightEnum, typeEnum)
        SceneEnum.WARNING -> WarningStyle(theme, heightEnum, typeEnum)
        SceneEnum.DANGER -> DangerStyle(theme, heightEnum, typeEnum)
        SceneEnum.DISABLED -> DisabledStyle(theme, heightEnum, typeEnum)
        else -> PrimaryStyle(theme, heightEnum, typeEnum)
    }
}
