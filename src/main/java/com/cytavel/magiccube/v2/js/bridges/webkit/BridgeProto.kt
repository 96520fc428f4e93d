/*
 * Extends ProtoBase with access to the page config and a lookup of view nodes by id.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.node.VNode

interface BridgeProto : ProtoBase {
    fun getConfig(): MagicCubeConfig?
    fun getNode(nodeId: String): VNode?
}
