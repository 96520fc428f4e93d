/*
 * Finds installed apps that can open geo links and launches one of them at given coordinates.
 * showMapChooser checks that at least one such app exists and then shows MapChooserDialog, which
 * calls getMapApps for its list and navigateTo with the package the user picks. getMapApps
 * resolves a sample geo intent through the PackageManager, and collectApps turns each matching
 * activity into a MapAppInfo, one per package. MapNavigator keeps no state of its own.
 */
package com.eltatra.support.scope.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MapNavigator {

    public static void showMapChooser(FragmentActivity activity, LatLng latLng, String locationName) {
        List<MapAppInfo> mapApps = getMapApps(activity);

        Log.d("rover","mapApps = "+mapApps.size());
        for (MapAppInfo mapApp : mapApps) {
            Log.d("rover","appname = "+mapApp.name);
        }
        // With no geo handler installed, the user gets a toast instead of an empty sheet.
        if (mapApps.isEmpty()) {
            Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the coordinates and name are passed on; the dialog looks up the app list itself.
        MapChooserDialog dialog = MapChooserDialog.newInstance(
                latLng.latitude,
                latLng.longitude,
                locationName
        );
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        dialog.show(supportFragmentManager, "MapChooserDialog");
    }

    public static List<MapAppInfo> getMapApps(Context context) {
        List<MapAppInfo> mapApps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        // Every activity that resolves this geo view intent is listed, whatever the query text.
        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=restaurants"));

        collectApps(context, pm, geoIntent, mapApps);

        // collectApps already skips repeated packages, so distinct removes nothing here; the order
        // of discovery is kept.
        return mapApps.stream().distinct().collect(Collectors.toList());
    }

    private static void collectApps(Context context, PackageManager pm, Intent intent, List<MapAppInfo> mapApps) {
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resolveInfos) {
            ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
            String appName = appInfo.loadLabel(pm).toString();
            String packageName = appInfo.packageName;
            Drawable icon = appInfo.loadIcon(pm);

            MapAppInfo mapAppInfo = new MapAppInfo(appName, packageName, icon);
            // Equality goes by package, so when one app exposes two matching activities, only the
            // first label and icon are kept.
            if (!mapApps.contains(mapAppInfo)) {
                mapApps.add(mapAppInfo);
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void navigateTo(Context context, String packageName, double latitude, double longitude, String locationName) {
        try {
            // For example, latitude 39.9, longitude 116.4 and name Park give
            // geo:39.9,116.4?q=39.9,116.4(Park), with the numbers written by Double.toString.
            String uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
            if (locationName != null && !locationName.isEmpty()) {
                uri += "(" + locationName + ")";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Try the chosen package first. If it cannot resolve the intent, the package is
            // cleared below so that any geo handler can take it.
            intent.setPackage(packageName);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // Fall back to any app that can handle the geo URI
                intent.setPackage(null);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any failure, including startActivity throwing, is logged and reported by toast
            // instead of being passed up.
            e.printStackTrace();
            Toast.makeText(context, "打开地图失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static class MapPackageNames {
        public static final String GOOGLE_PACKAGE = "com.google.android.apps.maps";
        public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
        public static final String AMAP_PACKAGE = "com.autonavi.minimap";
        public static final String TENCENT_PACKAGE = "com.tencent.map";
    }

    /**
     * Holds the label, package and icon loaded for one resolved app. Equality and hash use the
     * package only, so contains and distinct treat entries with the same package as duplicates.
     */
    public static class MapAppInfo {
        private String name;
        private String packageName;
        private Drawable icon;

        public MapAppInfo(String name, String packageName, Drawable icon) {
            this.name = name;
            this.packageName = packageName;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public Drawable getIcon() {
            return icon;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MapAppInfo that = (MapAppInfo) o;
            return packageName.equals(that.packageName);
        }

        @Override
        public int hashCode() {
            return packageName.hashCode();
        }
    }
}
