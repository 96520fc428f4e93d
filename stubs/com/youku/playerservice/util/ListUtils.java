// Stand-in for the youku player SDK's list helper (com.youku.playerservice.util), which no registry serves.
package com.youku.playerservice.util;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

