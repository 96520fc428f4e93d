// Stand-in for the NetEase network-diagnosis kit (com.netease.LDNetDiagnoService), which no registry
// serves: its result helper, known to the app only by its shrunk name; b() splits a result log into
// its non-empty lines.
package com.netease.a;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    private a_2() {
    }

    public static List<String> b(String log) {
        List<String> lines = new ArrayList<>();
        for (String line : log.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}
