/*
 * Handed over on surface creation; HBVideoView binds its player through it.
 */
package com.cytavel.ads.widget.video

interface IRenderHolder {
    fun bindPlayer(player: IPlayer)
}
