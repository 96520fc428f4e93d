// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.components.AnnotationInit;

/** A generated route table: registers its paths on the annotation handler. */
public interface IUriAnnotationInit extends AnnotationInit<UriAnnotationHandler> {
}
