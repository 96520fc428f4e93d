// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** Head/tail times (seconds, as text) and the audio languages. */
public class Dvd {
    public String head;
    public String tail;
    public AudioLang[] audiolang;
}
