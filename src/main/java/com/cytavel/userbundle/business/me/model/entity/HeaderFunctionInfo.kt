/*
 * Serializable header menu entry with three nullable strings that default to empty, plus dot and
 * shimmerAnim flags that default to false.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

class HeaderFunctionInfo (var text:String ?= "",
                          var iconUrl:String ?= "",
                          var jumpUrl:String ?= "",
                          var dot:Boolean = false,
                          var shimmerAnim:Boolean = false):Serializable{

}
