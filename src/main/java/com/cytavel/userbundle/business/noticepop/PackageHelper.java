/*
 * Answers package questions through the PackageManager: which packages own an activity that
 * matches the MAIN action with the DEFAULT category, which names in a given list are installed,
 * and how to open a store details page for a package. All three methods are static and share no
 * state; each works only from the context passed in. RideScoreHelper calls the first to choose
 * between a toast and openMarketPage for its own package.
 */
package com.cytavel.userbundle.business.noticepop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageHelper {


    /**
     * 查询响应 MAIN 动作和 DEFAULT 类别的 Activity 所在的包名
     * @param context 上下文
     * @return 包名列表
     */
    public static ArrayList<String> getLaunchablePackages(Context context) {
        // A null context yields null, while a query with no matches yields an empty list, so
        // callers must handle both results.
        if (context == null) return null;
        ArrayList<String> pkgList = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.DEFAULT");
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 adds no extra filtering; a package owning several matching activities is added
        // once per activity, since duplicates are not removed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list != null && list.size() != 0) {
            for (int i = 0, size = list.size(); i < size; ++i) {
                // Starts empty so that an entry whose lookup throws is dropped by the isEmpty
                // check below instead of being added.
                String pkgName = "";
                try {
                    pkgName = list.get(i).activityInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pkgName)) {
                    pkgList.add(pkgName);
                }
            }
        }
        return pkgList;
    }

    /**
     * 在 [listSrc] 中 过滤出已安装的包，并返回。
     * @param context 上下文
     * @param listSrc 原包名列表
     * @return 已安装的包名列表
     */
    public static ArrayList<String> filterInstalledPackages(Context context, ArrayList<String> listSrc) {
        // A null context, a null list or an empty list all return null; otherwise the result is a
        // list, possibly empty.
        if (context == null || listSrc == null || listSrc.size() == 0) return null;
        ArrayList<String> pkgList = new ArrayList<>();
        PackageManager pkgManager = context.getPackageManager();
        List<PackageInfo> pkgNames = pkgManager.getInstalledPackages(0);
        int rSize = pkgNames.size();
        int lSize = listSrc.size();
        // The outer loop runs over the requested names, so the result keeps listSrc order, and the
        // break stops at the first installed match; a repeated name is kept once per repetition,
        // e.g. ["a","b","a"] with only "a" installed gives ["a","a"].
        for (int i = 0; i < lSize; ++i) {
            for (int j = 0; j < rSize; ++j) {
                String packageName = listSrc.get(i);
                String pkgName = "";
                try {
                    pkgName = pkgNames.get(j).applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(packageName)) {
                    pkgList.add(pkgName);
                    break;
                }

            }
        }
        return pkgList;
    }

    /**
     * 打开应用市场中指定应用的详情页
     * @param pkg        要展示的应用包名
     * @param marketPkg  指定应用市场的包名, 为空则不指定
     * @param activity   用于启动页面的上下文
     */
    public static void openMarketPage(String pkg, String marketPkg, Context activity) {
        try {
            // A null or empty pkg returns without starting anything.
            if (TextUtils.isEmpty(pkg)) return;
            Uri uri = Uri.parse("market://details?id=" + pkg);

            Intent intentbike = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) intentbike.setPackage(marketPkg);
            // NEW_TASK lets a non-Activity context start the page.
            intentbike.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Any exception here, including ActivityNotFoundException when nothing handles the
            // URI, is printed and swallowed, so the caller gets no sign of failure.
            activity.startActivity(intentbike);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
