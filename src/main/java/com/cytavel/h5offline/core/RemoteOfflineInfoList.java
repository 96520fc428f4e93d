/*
 * Holds the remote package list and converts it to and from the JSON array form used for
 * latest.info. Parsing and serializing skip bad entries instead of failing: parse keeps entries
 * read before a JSON error and drops null results, and toJson leaves out entries that throw.
 * isSameAs compares two lists by name, regardless of order.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteOfflineInfoList {

    public List<RemoteOfflineInfo> infos = new ArrayList<>();

    public static RemoteOfflineInfoList parse(String content) {
        final RemoteOfflineInfoList result = new RemoteOfflineInfoList();

        try {
            final JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final RemoteOfflineInfo log = RemoteOfflineInfo.fromJson(jsonObject);
                if (log != null) {
                    result.infos.add(log);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String toJson() {
        JSONArray jsonArray = new JSONArray();
        for (RemoteOfflineInfo info : infos) {
            try {
                jsonArray.put(info.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    public boolean isSameAs(RemoteOfflineInfoList infos) {
        // Equal sizes, plus an equal same-named entry in the other list for each of this list's
        // entries, count as the same; e.g. [a, b] and [b, a] match.
        if (this.infos.size() != infos.infos.size()) {
            return false;
        }

        for (RemoteOfflineInfo info : this.infos) {
            // The lookup returns the first match, so when a name appears more than once in the
            // other list, only its first entry is compared.
            RemoteOfflineInfo other = findByName(infos.infos, info.getH5Name());
            if (other == null) {
                return false;
            } else if (!info.equals(other)) {
                return false;
            }
        }
        return true;
    }

    private RemoteOfflineInfo findByName(List<RemoteOfflineInfo> list, String name) {
        for (RemoteOfflineInfo info : list) {
            if (TextUtils.equals(info.getH5Name(), name)) {
                return info;
            }
        }
        return null;
    }

}
