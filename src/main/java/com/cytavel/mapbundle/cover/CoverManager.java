/*
 * Process-wide registry of map covers keyed by string, used to look them up, filter them and take
 * them off the map in bulk. All entries live in one lazily created HashMap reached through
 * getInstance, and the queries return null until the first addCover creates it. Filters combine
 * the cover's Java class, chosen by a CoverType string, with an optional case-insensitive match on
 * the cover's own getType() kind. Every removal goes through Cover.remove(), and the removal
 * methods drop an entry only when that call returns true, so covers that report false stay
 * registered and reachable by key.
 */
package com.cytavel.mapbundle.cover;

import android.text.TextUtils;

import com.cytavel.mapbundle.cover.circle.CircleCover;
import com.cytavel.mapbundle.cover.data.CoverType;
import com.cytavel.mapbundle.cover.marker.MarkerCover;
import com.cytavel.mapbundle.cover.polygon.PolygonCover;
import com.cytavel.mapbundle.cover.polyline.PolylineCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CoverManager {

    /**
     * Single shared instance, created on the first getInstance call and never reset.
     */
    private static CoverManager instance;

    public static CoverManager getInstance() {
        if (instance == null) {
            instance = new CoverManager();
        }
        return instance;
    }

    /**
     * Maps key to cover; stays null until the first addCover, which is why every reader checks it
     * first.
     */
    private HashMap<String, Cover> covers;

    public void addCover(String key, Cover cover) {

        if (covers == null) {
            covers = new HashMap<String, Cover>();
        }
        // For a duplicate key the old cover's remove() is called first so its overlay leaves the
        // map; the put below then replaces the entry whether or not that removal succeeded.
        if (covers.containsKey(key)) {
            removeCover(key);
        }
        covers.put(key, cover);
    }

    public <T extends Cover> T getCover(String key) {
        if (covers == null) {
            return null;
        }
        if (!covers.containsKey(key)) {
            return null;
        }
        // Unchecked cast: asking for the wrong subtype compiles but throws ClassCastException
        // where the caller assigns the result. Returns null for an unknown key and before any
        // cover is added.
        return (T) covers.get(key);
    }

    public <T extends MarkerCover> ArrayList<T> getMarkers() {
        return getCoversByType(CoverType.coverMarker());
    }

    public <T extends PolygonCover> ArrayList<T> getPolygons() {
        return getCoversByType(CoverType.coverPolygon());
    }

    public <T extends CircleCover> ArrayList<T> getCircles() {
        return getCoversByType(CoverType.coverCircle());
    }

    /**
     * Selects by Java class, not by the cover's kind string: the CoverType string decides which
     * class to test, and a string other than the four handled below yields an empty list. Returns
     * null, not an empty list, before any cover is added.
     */
    public <T extends Cover> ArrayList<T> getCoversByType(CoverType type) {

        if (covers == null) {
            return null;
        }

        ArrayList<T> list = new ArrayList<T>();
        final Set<Map.Entry<String, Cover>> set = covers.entrySet();
        for (Map.Entry<String, Cover> entry : set) {

            Cover cover = entry.getValue();
            // The string match is case-insensitive; result order follows HashMap iteration, not
            // insertion order.
            if (type.getType().equalsIgnoreCase("cover.polygon")) {
                if (cover instanceof PolygonCover) {
                    list.add((T) cover);
                }
            } else if (type.getType().equalsIgnoreCase("cover.marker")) {
                if (cover instanceof MarkerCover) {
                    list.add((T) cover);
                }
            } else if (type.getType().equalsIgnoreCase("cover.polyline")) {
                if (cover instanceof PolylineCover) {
                    list.add((T) cover);
                }
            } else if (type.getType().equalsIgnoreCase("cover.circle")) {
                if (cover instanceof CircleCover) {
                    list.add((T) cover);
                }
            }
        }
        return list;
    }

    /**
     * 根据类型获取 Cover
     *
     * @param kind
     */
    public <T extends Cover> ArrayList<T> getCoversByKind(String kind) {
        // Unlike getCoversByType, this matches the cover's own getType() kind, case-insensitively;
        // e.g. kind "marker" matches a MarkerCover whose type was left at its default "Marker".
        // Returns null when nothing is registered or kind is null or empty.
        if (covers == null) {
            return null;
        }
        if (TextUtils.isEmpty(kind)) {
            return null;
        }

        ArrayList<T> list = new ArrayList<T>();
        final Set<Map.Entry<String, Cover>> set = covers.entrySet();
        for (Map.Entry<String, Cover> entry : set) {

            Cover cover = entry.getValue();
            if (kind.equalsIgnoreCase(cover.getType())) {
                list.add((T) cover);
            }
        }
        return list;
    }

    /**
     * 清除所有允许被移除的icon
     */
    public void removeRemovableCovers() {
        if (covers == null) {
            return;
        }
        // Iterator.remove lets entries be dropped during the loop without a
        // ConcurrentModificationException; covers whose remove() returns false remain.
        final Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Cover> entry = iterator.next();
            final Cover cover = entry.getValue();
            if (cover.remove()) {
                iterator.remove();
            }
        }
    }

    public void removeCover(String markerId) {

        if (covers == null) {
            return;
        }

        if (covers.containsKey(markerId)) {
            Cover cover = covers.get(markerId);
            // The entry is kept when remove() returns false, e.g. a MarkerCover that was never
            // drawn, so getCover with the same key still finds it.
            if (cover.remove()) {
                covers.remove(markerId);
            }
        }
    }

    /**
     * Removes covers of the class chosen by coverType whose key is not in keys and whose kind
     * passes the filter; keys must be non-null, and an empty list removes every match.
     */
    public void removeCoversExcept(String type, ArrayList<String> keys, CoverType coverType) {

        if (covers == null) {
            return;
        }

        final Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Cover> entry = iterator.next();
            final String key = entry.getKey();
            final Cover cover = entry.getValue();

            // The kind filter passes when no kind is requested, when the kinds are equal ignoring
            // case, or when the cover has no kind. E.g. type "taxi" passes covers of kind "TAXI"
            // or "", but not one of kind "Marker".
            boolean isKindsMatched = TextUtils.isEmpty(type)
                    || type.equalsIgnoreCase(cover.getType())
                    || TextUtils.isEmpty(cover.getType());
            // Only one class branch runs per call; covers of other classes are left alone even
            // when keys omits them.
            if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (cover instanceof MarkerCover
                        && !keys.contains(key)
                        && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (cover instanceof PolygonCover
                        && !keys.contains(key)
                        && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (cover instanceof PolylineCover
                        && !keys.contains(key)
                        && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (cover instanceof CircleCover
                        && !keys.contains(key)
                        && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Same filtering as removeCoversExcept without the key list: each cover of the chosen class
     * whose kind passes the filter is removed, and a null or empty type selects the whole class.
     */
    public void removeCovers(String type, CoverType coverType) {

        if (covers == null) {
            return;
        }

        final Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Cover> entry = iterator.next();
            final Cover cover = entry.getValue();

            boolean isKindsMatched = TextUtils.isEmpty(type)
                    || type.equalsIgnoreCase(cover.getType())
                    || TextUtils.isEmpty(cover.getType());
            if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (cover instanceof MarkerCover  && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (cover instanceof PolygonCover  && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (cover instanceof PolylineCover  && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (cover instanceof CircleCover  && isKindsMatched) {
                    if (cover.remove()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 移除所有 Marker
     */
    public void removeMarkers() {
        // A null kind lets the kind filter pass for every marker.
        removeCovers(null, CoverType.coverMarker());
    }

    /**
     * 移除所有多边形
     */
    public void removePolygons() {
        removeCovers(null, CoverType.coverPolygon());
    }

    /**
     * 保留 keys 对应的 Cover，其余的全部移除
     *
     * @param keys
     */
    public void removeAllExcept(ArrayList<String> keys) {

        if (covers == null) {
            return;
        }

        final Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Cover> entry = iterator.next();
            final String key = entry.getKey();
            final Cover cover = entry.getValue();

            // Class and kind are ignored here: any cover whose key is absent from keys is removed,
            // so an empty list clears everything whose remove() succeeds.
            if (!keys.contains(key)) {
                if (cover.remove()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 抛出 markerIds，剩余的 Marker 移除
     *
     * @param keys
     */
    public void removeMarkersExcept(ArrayList<String> keys) {
        removeCoversExcept(null, keys, CoverType.coverMarker());
    }

    /**
     * Kind 类型的 Markers 中，抛出 markerIds，剩余的全部移除
     *
     * @param kind
     * @param keys
     */
    public void removeMarkersExceptKind(String kind, ArrayList<String> keys) {
        // Markers with an empty kind also pass the kind filter, so they are removed too unless
        // their key is listed.
        removeCoversExcept(kind, keys, CoverType.coverMarker());
    }

    /**
     * 抛出 polygonIds，剩余的 Polygons 全部移除
     *
     * @param keys
     */
    public void removePolygonsExcept(ArrayList<String> keys) {
        removeCoversExcept(null, keys, CoverType.coverPolygon());
    }

    /**
     * Kind 类型的 Polygons 中，抛出 polygonIds，剩余的全部移除
     *
     * @param kind
     * @param keys
     */
    public void removePolygonsExceptKind(String kind, ArrayList<String> keys) {
        removeCoversExcept(kind, keys, CoverType.coverPolygon());
    }

    /**
     * Kind 类型的 polylines 中，抛出 keys，剩余的全部移除
     *
     * @param kind
     * @param keys
     */
    public void removePolylinesExcept(String kind, ArrayList<String> keys) {
        removeCoversExcept(kind, keys, CoverType.coverPolyline());
    }

    /**
     * Kind 类型的 circles 中，抛出 keys，剩余的全部移除
     *
     * @param kind
     * @param keys
     */
    public void removeCirclesExcept(String kind, ArrayList<String> keys) {
        removeCoversExcept(kind, keys, CoverType.coverCircle());
    }

    /**
     * 移除 Kind 类型的 Polygons 全部移除
     *
     * @param kind
     */
    public void removePolygonsOfKind(String kind) {
        removeCovers(kind, CoverType.coverPolygon());
    }

    /**
     * 移除 Kind 类型的 Polyline 全部移除
     *
     * @param kind
     */
    public void removePolylinesOfKind(String kind) {
        removeCovers(kind, CoverType.coverPolyline());
    }


    /**
     * 移除 Kind 类型的 Markers 全部移除
     *
     * @param kind
     */
    public void removeMarkersOfKind(String kind) {
        removeCovers(kind, CoverType.coverMarker());
    }
}
