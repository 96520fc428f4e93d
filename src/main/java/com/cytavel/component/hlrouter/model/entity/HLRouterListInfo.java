package com.cytavel.component.hlrouter.model.entity;

import java.util.List;

/**
 * The remote route table: which page each path opens.
 */
public class HLRouterListInfo {

    private List<HLRouterInfo> routerList;

    public List<HLRouterInfo> getRouterList() {
        return routerList;
    }

    public void setRouterList(List<HLRouterInfo> routerList) {
        this.routerList = routerList;
    }

    /** The entry for a path, or null. */
    public HLRouterInfo find(String path) {
        if (routerList == null || path == null) {
            return null;
        }
        for (HLRouterInfo info : routerList) {
            if (info != null && path.equals(info.getPath())) {
                return info;
            }
        }
        return null;
    }

    /**
     * One route: the path, the kind of page ("native", "h5", "flutter"), the native page's class
     * and its kind ("activity", "fragment", "fragment_v4"), and the web address (for "h5", or the
     * address a route falls back to).
     */
    public static class HLRouterInfo {
        private String path;
        private String type;
        private String className;
        private String nativeType;
        private String url;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getNativeType() {
            return nativeType;
        }

        public void setNativeType(String nativeType) {
            this.nativeType = nativeType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
