// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

import java.util.ArrayList;
import java.util.List;

/** The video's own data. */
public class Video {
    public String title;
    public long id;
    public String encodeid;
    public String category_letter_id;
    public int category_id;
    public SubCategory[] subcategories;
    public float seconds;
    public String transfer_mode;
    public String[] type;
    public String ctype;
    public String vrType;
    public String logo;
    /** The stream types offered per audio language code. */
    public java.util.Map<String, List<String>> streamtypes;

    public List<String> getStreamByLanguage(String lang) {
        if (streamtypes == null) {
            return new ArrayList<String>();
        }
        List<String> list = streamtypes.get(lang == null ? "default" : lang);
        return list == null ? new ArrayList<String>() : list;
    }
}
