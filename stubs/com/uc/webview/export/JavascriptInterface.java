// Stand-in for com.uc.webview.export.JavascriptInterface of the UC U4 WebView SDK, which no registry
// serves: marks a method that pages may call through the UC WebView (the system WebView reads
// android.webkit.JavascriptInterface).
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
