// Stand-in for com.mpaas.mriver.base.view.TitleBarTheme of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view;

public enum TitleBarTheme {
    LIGHT, DARK
}
